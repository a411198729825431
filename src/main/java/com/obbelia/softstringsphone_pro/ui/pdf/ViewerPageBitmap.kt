package com.obbelia.softstringsphone_pro.ui.pdf

import android.graphics.Bitmap
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import java.io.File

/** Renders page [index] of [file] at [widthPx] pixels wide. */
internal fun viewerPageBitmap(file: File, index: Int, widthPx: Int): Bitmap? =
    PdfAndroid.render(file, index, widthPx)
