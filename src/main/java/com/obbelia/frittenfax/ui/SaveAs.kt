/*
 * Gives the caller a function that saves a copy of a draft document wherever the user picks in the
 * system's create-document picker, offered as a PDF under the document's name. The chosen document
 * waits in pending until the picker answers. The launcher's callback then copies the file to the
 * returned URI and confirms success or failure with a toast.
 */
package com.obbelia.frittenfax.ui

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.send.DraftDocument

/** "Speichern unter": the system's file picker chooses the place, the document is copied there. */
@Composable
fun rememberSaveAs(): (DraftDocument) -> Unit {
    val context = LocalContext.current.applicationContext
    var pending by remember { mutableStateOf<DraftDocument?>(null) }
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/pdf")) { uri ->
        val doc = pending ?: return@rememberLauncherForActivityResult
        pending = null
        // pending is cleared before this check, so a cancelled picker (null URI) also leaves
        // nothing behind.
        if (uri == null) return@rememberLauncherForActivityResult
        val saved = runCatching {
            // A null output stream throws at !! inside runCatching, so it shows the failure toast
            // like any I/O error.
            context.contentResolver.openOutputStream(uri)!!.use { out -> doc.file.inputStream().use { it.copyTo(out) } }
        }.isSuccess
        Toast.makeText(context, if (saved) R.string.save_as_done else R.string.save_as_failed, Toast.LENGTH_SHORT).show()
    }
    return { doc ->
        pending = doc
        launcher.launch(doc.name)
    }
}
