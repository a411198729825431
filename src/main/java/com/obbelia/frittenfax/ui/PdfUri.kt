package com.obbelia.frittenfax.ui

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** content:// Uri einer Datei im App-Cache, für die Kamera-App und zum Teilen (FileProvider, res/xml/file_paths). */
fun pdfUri(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
