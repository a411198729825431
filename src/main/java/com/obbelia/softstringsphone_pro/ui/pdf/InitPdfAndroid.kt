package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import com.obbelia.softstringsphone_pro.pdf.PdfAndroid

/** Initialisiert die PDF-Anbindung anhand des aktuellen Kontexts. */
internal fun initPdfAndroid(context: Context) {
    PdfAndroid.init(context)
}
