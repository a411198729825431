package com.obbelia.frittenfax.ui

import android.content.Context
import android.content.res.Resources
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.RecipientStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Imports recipients from the CSV document picked by the user. */
internal suspend fun importRecipients(
    resources: Resources,
    context: Context,
    store: RecipientStore,
    uri: Uri,
    message: MutableState<String>
) {
    // The import runs on Dispatchers.IO. A count of zero still counts as success and gets the
    // plural message, not the failure text.
    val count = withContext(Dispatchers.IO) { importRecipientsInBackground(context, store, uri) }
    // A negative count signals a failed import
    message.value =
        if (count >= 0) resources.getQuantityString(R.plurals.rec_imported, count, count)
        else resources.getString(R.string.rec_import_failed)
}
