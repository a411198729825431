package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.obbelia.frittenfax.data.FaxCache
import com.obbelia.frittenfax.data.LocalFaxes
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FaxboxSmb
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Die Seiten eines PDFs zum Anzeigen; PdfRenderer öffnet eine Seite nach der anderen. */
class PdfPages(file: File) {
    private val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    private val renderer = try { PdfRenderer(fd) } catch (e: Exception) { fd.close(); throw e }
    private val lock = Mutex()
    private var closed = false

    val pageCount: Int = renderer.pageCount

    /** Page [index] on white, [widthPx] wide; null once closed or when the page fails to render. */
    suspend fun render(index: Int, widthPx: Int): Bitmap? = lock.withLock {
        if (closed) return null
        withContext(Dispatchers.IO) {
            runCatching {
                renderer.openPage(index).use { page ->
                    val height = (page.height * widthPx.toFloat() / page.width).toInt().coerceAtLeast(1)
                    Bitmap.createBitmap(widthPx, height, Bitmap.Config.ARGB_8888).also {
                        it.eraseColor(Color.WHITE)
                        page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    }
                }
            }.getOrNull()
        }
    }

    suspend fun close() = lock.withLock {
        if (closed) return@withLock
        closed = true
        renderer.close()
        fd.close()
    }
}

/** Holt das Fax (aus dem Cache, sonst von der Box) und öffnet seine Seiten. */
internal suspend fun loadFax(context: Context, creds: FritzCredentials, fax: FaxFile): Pair<File, PdfPages> =
    withContext(Dispatchers.IO) {
        val file = FaxCache.fileFor(context, fax.name)
        // A cached copy counts only when complete.
        if (!file.exists() || file.length() != fax.size) {
            FaxboxSmb(creds, localDir = LocalFaxes.dir(context)).download(fax, file)
        }
        file to PdfPages(file)
    }
