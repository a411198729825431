package com.obbelia.frittenfax.ui

import android.graphics.Bitmap

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.obbelia.frittenfax.edit.EditPage
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.send.DraftDocument

import java.io.File

/** Wendet die bearbeiteten Seiten über [PageEdit.apply] an und schreibt nach [target]. */
internal fun applyPages(
    doc: DraftDocument,
    pages: SnapshotStateList<EditPage>,
    target: File,
    signature: (String) -> Bitmap?
): Int = PageEdit.apply(doc, pages.toList(), target, signature)
