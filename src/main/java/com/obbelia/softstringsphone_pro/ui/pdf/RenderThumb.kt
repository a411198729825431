package com.obbelia.softstringsphone_pro.ui.pdf

import android.graphics.Bitmap
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid
import java.io.File

/** Seite rendern und um [rotation] drehen; `null`, wenn das Rendern misslingt. */
internal fun renderThumb(file: File, page: Int, widthPx: Int, rotation: Int): Bitmap? =
    PdfAndroid.render(file, page, widthPx)?.let { PdfAndroid.rotated(it, rotation) }
