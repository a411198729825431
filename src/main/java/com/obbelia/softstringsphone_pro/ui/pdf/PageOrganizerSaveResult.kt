/*
 * Saves the organized pages by rebuilding the item's PDF in refs order after initializing
 * PdfAndroid. Replace mode overwrites the original and returns it; otherwise the result goes to a
 * new library file named after the original, which is returned.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import com.obbelia.softstringsphone_pro.pdf.PageRef
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import com.obbelia.softstringsphone_pro.pdf.PdfTools
import java.io.File

/** Writes the pages of [item] in [refs] order, either over the item's file or into a new file. */
internal fun pageOrganizerSaveResult(
    context: Context,
    replace: Boolean,
    library: PdfLibrary,
    item: PdfItem,
    refs: List<PageRef>
): File {
    PdfAndroid.init(context)
    return if (replace) {
        // rearrange reads item.file while writing, so the output goes to a temp file and is copied
        // over the original only after it is complete.
        val temp = library.temp("seiten.pdf")
        PdfTools.rearrange(item.file, refs, temp)
        temp.copyTo(item.file, overwrite = true)
        temp.delete()
        item.file
    } else {
        val target = library.newFile(item.file.nameWithoutExtension + "_bearbeitet")
        PdfTools.rearrange(item.file, refs, target)
        target
    }
}
