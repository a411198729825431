package com.obbelia.frittenfax.send

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Import a file as a draft document. Optionally delete a file:// source
 * once it has been imported.
 */
fun SendDraft.addScanDocument(app: Context, uri: Uri, name: String, deleteSource: Boolean): DraftDocument? {
    val doc = importUri(app, uri, name)
    if (doc != null && deleteSource && uri.scheme == "file") uri.path?.let { runCatching { File(it).delete() } }
    return doc
}
