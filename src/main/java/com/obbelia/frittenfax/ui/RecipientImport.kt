/*
 * Runs a recipient import off the main thread and turns its result into a status message written
 * into a Compose state that the UI can show.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.RecipientStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Das vollständige Importieren läuft auf IO-Thread. Nachher nur den
// Status aktualisieren.
internal suspend fun importRecipients(
    resources: Resources,
    context: Context,
    store: RecipientStore,
    uri: Uri,
    message: MutableState<String?>,
) {
    val importedCount = withContext(Dispatchers.IO) {
        importRecipientsInBackground(context, store, uri)
    }
    // A negative count from countImported marks a failed import. Zero or more selects the plural
    // text, so 3 picks the matching plural form and fills in 3.
    message.value =
        if (importedCount >= 0) {
            resources.getQuantityString(
                R.plurals.rec_imported,
                importedCount,
                importedCount
            )
        } else {
            resources.getString(R.string.rec_import_failed)
        }
}
