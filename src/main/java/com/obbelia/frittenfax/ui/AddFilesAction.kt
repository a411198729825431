package com.obbelia.frittenfax.ui

import android.content.Context
import android.net.Uri

import androidx.activity.compose.d

/** Adds files to the mail through the [pickFiles] launcher. */
internal class AddFilesAction(
    private val context: Context,
    private val pickFiles: d<Array<String>, List<Uri>>,
) : () -> Unit {
    /**
     * Fits a no-argument callback. All the work happens in addFiles.
     */
    override fun invoke() = addFiles(context, pickFiles)
}
