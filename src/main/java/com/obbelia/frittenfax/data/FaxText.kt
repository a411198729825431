package com.obbelia.frittenfax.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.vision.FaxVision
import java.io.File

/**
 * On-device text recognition of faxes. Recognised text is cached as
 * small .txt files, so searching the archive is answered from these
 * files. Persists under `filesDir/faxtext/`, beyond the regular cache.
 */
object FaxText {
    /** Pages read per fax. */
    private const val MAX_PAGES = 3
    private const val RENDER_WIDTH = 1700

    /** Set once recognition proves unavailable; the indexer stops
     *  trying for the session. */
    @Volatile
    private var unavailable = false

    /**
     * Created on every call, so the folder reappears after clear.
     */
    private fun dir(context: Context): File = File(context.filesDir, "faxtext").apply { mkdirs() }

    private fun file(context: Context, faxFile: FaxFile): File =
        File(dir(context), "${FaxThumbs.key(faxFile)}.txt")

    /** [name → recognised text] for every fax with a cached text;
     *  texts that cannot be read are included as "". */
    fun load(context: Context, faxes: List<FaxFile>): Map<String, String> =
        faxes.mapNotNull { faxFile ->
            file(context, faxFile).takeIf { it.exists() }
                ?.let { faxFile.name to runCatching { it.readText() }.getOrDefault("") }
        }.toMap()

    /**
     * Indexer pass: recognise the fax texts whose PDFs are already
     * present in the local cache. Returns the number of newly indexed
     * faxes and calls [onDone] after each one.
     */
    fun indexCached(
        context: Context,
        faxes: List<FaxFile>,
        shouldContinue: () -> Boolean,
        onDone: () -> Unit,
    ): Int {
        var done = 0
        for (faxFile in faxes) {
            if (unavailable || !shouldContinue()) break
            // Any existing .txt counts as indexed, even an empty one, so text-free or unreadable
            // faxes are not recognised again.
            if (file(context, faxFile).exists()) continue
            val pdf = FaxCache.fileFor(context, faxFile.name)
            // Only a PDF whose local length matches the listed size is read, so a partial or
            // outdated download is skipped and retried on a later pass.
            if (!pdf.exists() || pdf.length() != faxFile.size) continue
            // A null result has already set unavailable, which ends the loop at the next check.
            val text = recognize(pdf) ?: continue
            // If writing fails, no .txt exists, so a later pass tries this fax again.
            runCatching { file(context, faxFile).writeText(text) }
            done++
            onDone()
        }
        return done
    }

    /**
     * Recognise the text of a local PDF. Renders the first pages of the
     * fax, runs them through the recognition engine and returns the
     * text (possibly "" for text-free or unreadable PDFs). Returns null
     * when text recognition is unavailable on this device. Blocking –
     * call from a background thread only.
     */
    fun recognize(pdf: File): String? {
        val engine = FaxVision.engine ?: run {
            unavailable = true
            return null
        }
        val texts = mutableListOf<String>()
        return try {
            ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY).use { pfd ->
                PdfRenderer(pfd).use { renderer ->
                    val pages = minOf(MAX_PAGES, renderer.pageCount)
                    for (i in 0 until pages) {
                        val bitmap = renderer.openPage(i).use { page ->
                            val height = (page.height * RENDER_WIDTH.toFloat() / page.width).toInt().coerceAtLeast(1)
                            Bitmap.createBitmap(RENDER_WIDTH, height, Bitmap.Config.ARGB_8888)
                                .also {
                                    // PdfRenderer draws only the page content, so the bitmap
                                    // starts white instead of transparent.
                                    it.eraseColor(android.graphics.Color.WHITE)
                                    page.render(it, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                                }
                        }
                        try {
                            // null = the engine could not recognise anything at all
                            texts += engine.recognize(bitmap) ?: run {
                                unavailable = true
                                // This return leaves both use blocks, closing the renderer and
                                // descriptor, and the finally still recycles the bitmap.
                                return null
                            }
                        } finally {
                            bitmap.recycle()
                        }
                    }
                }
            }
            // Any open or render failure yields "", which is cached like a text-free fax.
            texts.joinToString("\n").trim()
        } catch (e: Exception) {
            ""
        }
    }

    /** Reads the cached text of a fax; null = not indexed yet. */
    fun cached(context: Context, fax: FaxFile): String? =
        file(context, fax).takeIf { it.exists() }?.let { runCatching { it.readText() }.getOrNull() }

    /**
     * The section of [text] around the first hit of [query]. Condensed
     * to one line, with "…" at cut-offs; null when the query is too
     * short or the text does not contain it (case-insensitively).
     */
    fun snippet(text: String, query: String, around: Int = 40): String? {
        val q = query.trim()
        if (q.length < 3) return null // no quote for too short fragments
        val i = text.indexOf(q, ignoreCase = true)
        if (i < 0) return null
        val from = (i - around).coerceAtLeast(0)
        // Example: a 5-character hit at 100 with around 40 gives 60 until 145.
        val to = (i + q.length + around).coerceAtMost(text.length)
        return buildString {
            if (from > 0) append('…')
            append(text.substring(from, to).replace(Regex("\\s+"), " ").trim())
            if (to < text.length) append('…')
        }
    }

    /** Deletes cached text recognitions for the given faxes. */
    fun forget(context: Context, faxes: Collection<FaxFile>) {
        faxes.forEach { file(context, it).delete() }
    }

    /** Deletes the full text cache. */
    fun clear(context: Context) = dir(context).deleteRecursively().let { Unit }
}
