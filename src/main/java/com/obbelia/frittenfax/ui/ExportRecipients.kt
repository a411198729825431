/*
 * Exports saved recipients to the given URI on the IO dispatcher. After the write finishes, it
 * puts a localized success or failure message into the shared state for the UI to show.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.RecipientStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.exportRecipients(
    resources: Resources,
    context: Context,
    store: RecipientStore,
    uri: Uri,
    message: MutableState<String?>
) {
    val ok = withContext(
        Dispatchers.IO
    ) { exportRecipientsTo(context, store, uri) }
    message.value = resources.getString(
        if (ok) R.string.rec_exported else R.string.rec_export_failed
    )
}
