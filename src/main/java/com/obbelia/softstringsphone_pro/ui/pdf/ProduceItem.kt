package com.obbelia.softstringsphone_pro.ui.pdf

import com.obbelia.softstringsphone_pro.pdf.PdfItem
import java.io.File

/** Führt [work] aus → bei Erfolg als [PdfItem]. */
internal suspend fun produceItem(work: suspend () -> File?): PdfItem? = work()?.let { itemOf(it) }
