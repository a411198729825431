package com.obbelia.frittenfax.ui

import android.content.Context
import android.net.Uri

import com.obbelia.frittenfax.data.RecipientStore

/** Inner IO work of [importRecipients]: imports the CSV document. */
internal suspend fun importRecipientsInBackground(
    context: Context, store: RecipientStore, uri: Uri
): Int = importCsv(context, store, uri)
