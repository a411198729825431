package com.obbelia.frittenfax.ui

import android.content.Context
import android.net.Uri

import com.obbelia.frittenfax.data.RecipientStore

/** Inner IO work of [exportRecipients]: writes the CSV to the document. */
internal suspend fun exportRecipientsInBackground(
    context: Context, store: RecipientStore, uri: Uri
): Boolean = exportCsv(context, store, uri)
