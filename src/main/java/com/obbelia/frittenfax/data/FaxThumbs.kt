package com.obbelia.frittenfax.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.LruCache
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FaxboxSmb
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Thumbnails: the first page of each PDF, rendered once (PdfRenderer), kept as a PNG.
 * The key contains name, size and modification date; an overwritten fax with the same
 * name therefore rerenders. Bitmaps are kept in an LRU cache in memory, PNGs in the
 * cache directory.
 */
object FaxThumbs {

    /** Maximum number of faxes whose thumbnails are prepared automatically. */
    const val MAX_AUTO = 40

    /** Pixel width of a rendered thumbnail. */
    const val WIDTH_PX = 240

    private const val MEMORY_BYTES = 6 * 1024 * 1024

    private val memory = object : LruCache<String, FaxThumb>(MEMORY_BYTES) {
        // sizeOf returns bytes, so MEMORY_BYTES caps total bitmap bytes rather than the number of
        // entries. A 595×842 page gives 240×339×4 = 325,440 bytes, so about 19 thumbnails fit.
        override fun sizeOf(key: String, value: FaxThumb): Int = value.bitmap.byteCount
    }

    private val _version = MutableStateFlow(0L)

    /** Bumped whenever a thumbnail is rendered. */
    val changes: StateFlow<Long>
        get() = _version

    private fun dir(context: Context) = File(context.cacheDir, "thumbs")

    /** Render key: includes name+size+date, so a recast with the same name rerenders. */
    fun key(fax: FaxFile): String =
        "${fax.name}|${fax.size}|${fax.modified}".hashCode().toUInt().toString(16)

    /** Cached thumbnail, if rendered earlier (memory or disk; page count = file name suffix). */
    fun load(context: Context, fax: FaxFile): FaxThumb? {
        val k = key(fax)
        memory.get(k)?.let { return it }
        val file = dir(context).listFiles { f ->
            f.name.startsWith("${k}_") && f.extension == "png"
        }?.firstOrNull() ?: return null
        // A suffix that is not a number counts as one page.
        val pages = file.nameWithoutExtension.substringAfterLast('_').toIntOrNull() ?: 1
        val bmp = BitmapFactory.decodeFile(file.path) ?: return null
        return FaxThumb(bmp, pages).also { memory.put(k, it) }
    }

    /**
     * Renders missing thumbnails of the first [MAX_AUTO] entries: from the already
     * cached PDF if possible, otherwise downloads it first.
     * [shouldContinue] is passed on to the download.
     */
    fun prepare(
        context: Context,
        creds: FritzCredentials,
        faxes: List<FaxFile>,
        shouldContinue: () -> Boolean = { true },
    ) {
        val missing = faxes.take(MAX_AUTO).filter { load(context, it) == null }
        if (missing.isEmpty()) return
        val needDownload = ArrayList<Pair<FaxFile, File>>()
        for (fax in missing) {
            val pdf = FaxCache.fileFor(context, fax.name)
            // A matching length counts as a complete cached PDF. A shorter or longer file is
            // downloaded again.
            if (pdf.exists() && pdf.length() == fax.size) {
                render(context, fax, pdf)
            } else {
                needDownload += fax to pdf
            }
        }
        if (needDownload.isNotEmpty()) {
            FaxboxSmb(creds, localDir = LocalFaxes.dir(context))
                .downloadAll(needDownload, shouldContinue) { fax, pdf -> render(context, fax, pdf) }
        }
    }

    private fun render(context: Context, fax: FaxFile, pdf: java.io.File) {
        // A PDF that fails to render is skipped and stays missing, so the next prepare tries it
        // again.
        val (bitmap, pages) = runCatching { renderFirstPage(pdf) }.getOrNull() ?: return
        val k = key(fax)
        val out = java.io.File(dir(context), "${k}_$pages.png")
        out.parentFile?.mkdirs()
        // A failed PNG write is ignored, and the thumbnail still lives in memory for this process.
        runCatching { FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        memory.put(k, FaxThumb(bitmap, pages))
        // Collectors of changes use this bump to call load again.
        _version.value += 1
    }

    /** Page 0 → WIDTH_PX-wide bitmap on white, plus number of pages. */
    private fun renderFirstPage(pdf: java.io.File): Pair<Bitmap, Int> {
        val fd = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY)
        return fd.use {
            PdfRenderer(it).use { renderer ->
                renderer.openPage(0).use { page ->
                    val width = WIDTH_PX
                    // Keeps the page's aspect ratio, e.g. 842 × 240 / 595 = 339. The floor of 1
                    // keeps createBitmap from getting a zero height.
                    val height = (page.height * width.toFloat() / page.width).toInt().coerceAtLeast(1)
                    val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    // Transparent page areas become white instead of staying transparent in the
                    // PNG.
                    bmp.eraseColor(Color.WHITE) // white background
                    page.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    bmp to renderer.pageCount
                }
            }
        }
    }

    /** Evicts thumbnails from memory and disk; the PDFs are kept. */
    fun forget(context: Context, faxes: Collection<FaxFile>) {
        val keys = faxes.map { key(it) }.toSet()
        if (keys.isEmpty()) return
        for (k in keys) memory.remove(k)
        dir(context).listFiles { f -> f.name.substringBefore('_') in keys }
            ?.forEach { it.delete() }
    }

    fun clear(context: Context) {
        memory.evictAll()
        dir(context).deleteRecursively()
    }
}
