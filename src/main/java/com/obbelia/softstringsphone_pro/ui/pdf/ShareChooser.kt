package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import android.content.Intent
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.ui.prepareShare
import com.obbelia.softstringsphone_pro.pdf.PdfItem

/**
 * „PDF senden“: baut aus [item] ein [DraftDocument] und liefert den Share-Intent.
 */
internal fun shareChooser(context: Context, item: PdfItem): Intent {
    // The file, display name and page count come from item; the third argument is always true.
    val doc = DraftDocument(item.file, item.name, true, item.pages)
    return prepareShare(context, doc)
}
