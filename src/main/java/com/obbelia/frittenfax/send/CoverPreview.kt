/*
 * Builds a cover-only PDF into a cache file, renders its first page to a white-backed bitmap for
 * display, and deletes the file again; any exception becomes a null result.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Vorschau des Deckblatts: baut das Cover-PDF und rendert Seite 1 per
 * [PdfRenderer] zum Bitmap. Komplett offline, kein Anruf; bei einem Fehler
 * kommt `null` zurück.
 */
object CoverPreview {
    /**
     * The bitmap width is widthPx, and its height follows the page's aspect ratio: a 612 by 792
     * page at width 900 gives 900 × 792 / 612 ≈ 1164 pixels.
     */
    fun render(context: Context, sheet: CoverSheet, widthPx: Int = 900): Bitmap? =
        runCatching {
            val out = File(context.cacheDir, "preview/cover_preview.pdf")
            try {
                FaxPdfBuilder.buildCoverOnly(context, sheet, out)
                ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                    PdfRenderer(fd).use { renderer ->
                        renderer.openPage(0).use { page ->
                            val heightPx = (widthPx.toFloat() * page.height / page.width).toInt().coerceAtLeast(1)
                            val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
                            // A new ARGB_8888 bitmap starts transparent, so it is filled white
                            // first to give the page a background.
                            bitmap.eraseColor(Color.WHITE)
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            bitmap
                        }
                    }
                }
            } finally {
                // This runs whether the build or the rendering succeeded or threw, and the
                // returned bitmap no longer needs the file.
                out.delete()
            }
        }.getOrNull()
}
