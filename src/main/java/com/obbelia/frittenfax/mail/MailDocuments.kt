/*
 * Imports documents into a mail job and rewrites its PDF and image attachments for sending.
 * importUri copies a content Uri into the outbox and records the display name, MIME type, size and
 * page count. process turns every PDF page or image into a JPEG and writes it through
 * ImagePdfWriter, either into one merged PDF or into one PDF per attachment, with a lower
 * resolution and an optional password if requested. New files are written first, and unused new
 * files and replaced originals are deleted only after outbox.save returns; if anything throws, all
 * created files are removed. Progress is reported per page against a total that is counted before
 * processing starts.
 */
package com.obbelia.frittenfax.mail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.UserTextException
import com.obbelia.frittenfax.edit.PageEdit
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.security.SecureRandom

/**
 * Dateien importieren und für den Versand aufbereiten: mehrere Anlagen zu
 * einem PDF zusammenfassen, verkleinern oder mit einem Passwort versehen.
 */
object MailDocuments {

    /**
     * MIME-Typ zur Dateiendung.
     */
    fun mimeOf(name: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            name.substringAfterLast('.', "").lowercase()
        ) ?: when (name.substringAfterLast('.', "").lowercase()) {
            "pdf" -> "application/pdf"
            "png" -> "image/png"
            "jpg", "jpeg" -> "image/jpeg"
            else -> "application/octet-stream"
        }

    /**
     * Either the MIME type or a .pdf extension is enough, so a PDF that arrived as
     * application/octet-stream still counts as a PDF.
     */
    fun isPdf(attachment: MailAttachment): Boolean =
        attachment.mime == "application/pdf" ||
            attachment.name.endsWith(".pdf", ignoreCase = true)

    fun isImage(attachment: MailAttachment): Boolean =
        attachment.mime.startsWith("image/")

    /** Ob die Anlage (PDF oder Bild) umgearbeitet werden kann. */
    fun canProcess(attachment: MailAttachment): Boolean =
        isPdf(attachment) || isImage(attachment)

    /** Seitenzahl, ohne dass die Datei selbst umgearbeitet wird. */
    fun pageCount(file: File, mime: String): Int =
        if (mime == "application/pdf") {
            // An unreadable or broken PDF yields 0 instead of throwing, and non-PDF files also
            // report 0.
            runCatching {
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                    PdfRenderer(fd).use { it.pageCount }
                }
            }.getOrDefault(0)
        } else 0

    /**
     * Kopiert das Dokument hinter der Uri in den Job.
     * Null heißt: Import fehlgeschlagen.
     */
    fun importUri(context: Context, outbox: MailOutbox, job: MailJob, uri: Uri): MailAttachment? =
        runCatching {
            // This fallback is kept when the provider returns no row, a null display name or a
            // blank one.
            var name = "dokument"
            context.contentResolver.query(
                uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null
            )?.use { c ->
                if (c.moveToFirst()) {
                    name = c.getString(0)?.takeIf { it.isNotBlank() } ?: name
                }
            }
            // The provider's type takes precedence, and only a null type falls back to guessing
            // from the extension.
            val mime = context.contentResolver.getType(uri) ?: mimeOf(name)
            // A name without an extension gets one from the MIME type, so "dokument" with
            // application/pdf becomes "dokument.pdf" and later checks by extension still work.
            if ('.' !in name) {
                MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
                    ?.let { name = "$name.$it" }
            }
            // The stored file name comes from the outbox, while the name shown to the user is made
            // unique against the job's existing attachments below.
            val target = outbox.newFile(job, name)
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: throw IOException("nicht lesbar")
            MailAttachment(
                file = target.name,
                name = MailOutbox.uniqueName(MimeWriter.cleanFileName(name), job.attachments),
                mime = mime,
                size = target.length(),
                pages = pageCount(target, mime)
            )
        }.getOrNull()

    /**
     * Schreibt die Anlagen für den Versand um. Ersetzte Originale werden
     * gelöscht; so hält der Auftrag nur das, was zugestellt wird.
     */
    fun process(
        context: Context,
        outbox: MailOutbox,
        job: MailJob,
        options: MailDocumentOptions,
        onPage: (done: Int, total: Int) -> Unit = { _, _ -> }
    ): MailJob {
        // If the processable attachments are not reused, the job is returned unchanged and nothing
        // is written.
        if (!options.active) return job
        val indexed = job.attachments.filter { canProcess(it) }
        if (indexed.isEmpty()) return job

        // A single processable attachment is never merged; it takes the per-attachment path
        // instead.
        val merging = options.merge && indexed.size > 1
        // nichts zu tun: weder Zusammenfassen noch Verkleinern noch Passwort
        if (!merging && !options.small && options.password == null) return job

        // Images count as one page each, and an unreadable PDF counts as 1. The minimum of 1 keeps
        // the total above zero for the progress callback.
        val total = indexed.sumOf { countPages(outbox.file(job, it), it) }.coerceAtLeast(1)
        var done = 0
        // One counter is shared by every attachment, so done keeps rising across files up to
        // total.
        val reportPage = { done++; onPage(done, total) }
        val dpi = if (options.small) SMALL_DPI else NORMAL_DPI
        val quality = if (options.small) SMALL_QUALITY else NORMAL_QUALITY
        // Attachments that are neither PDF nor image are appended unchanged, and their names take
        // part in the uniqueness checks.
        val keepNames = job.attachments.filterNot { canProcess(it) }

        // For example, "scan.jpg" becomes "scan.pdf", "bericht" becomes "bericht.pdf", and "a.PDF"
        // stays as it is.
        fun pdfName(base: String): String {
            val clean = MimeWriter.cleanFileName(base)
            return if (clean.endsWith(".pdf", ignoreCase = true)) clean
            else clean.substringBeforeLast('.', clean) + ".pdf"
        }

        // Neue Anlagen zuerst schreiben. Erst nach Abschluss des gesamten
        // Umbaus werden die Originale ersetzt, sonst ginge bei einem Abbruch
        // eine teilweise verarbeitete Anlage verloren.
        val created = mutableListOf<File>()
        try {
            val target = if (merging) {
                // alle Anlagen werden zu EINEM PDF
                val name = MailOutbox.uniqueName(
                    pdfName(options.mergeName.ifBlank { indexed.first().name }),
                    keepNames
                )
                // The file is added to created before any bytes are written, so the catch block
                // removes a half-written PDF.
                val targetFile = outbox.newFile(job, name)
                created += targetFile
                // use closes the writer before targetFile.length() is read for the attachment
                // size.
                val pages = ImagePdfWriter(targetFile.outputStream().buffered(), options.password).use { pdf ->
                    indexed.sumOf {
                        addPages(outbox.file(job, it), it, pdf, dpi, quality, reportPage)
                    }
                }
                listOf(
                    MailAttachment(
                        targetFile.name, name,
                        "application/pdf", targetFile.length(), pages
                    )
                )
            } else {
                // Anlage für Anlage, so bleibt jede Datei für sich
                val result = mutableListOf<MailAttachment>()
                for (attachment in indexed) {
                    val source = outbox.file(job, attachment)
                    // The name must be unique among the PDFs already produced in this loop and the
                    // unchanged attachments.
                    val name = MailOutbox.uniqueName(
                        pdfName(attachment.name), result + keepNames
                    )
                    val targetFile = outbox.newFile(job, name)
                    created += targetFile
                    val pages = ImagePdfWriter(targetFile.outputStream().buffered(), options.password).use { pdf ->
                        addPages(source, attachment, pdf, dpi, quality, reportPage)
                    }
                    // Example: with no password, a 300 KB JPEG that becomes a 350 KB PDF keeps the
                    // JPEG. Its file stays in keptFiles, and the new PDF is deleted after saving.
                    val plainPdf = options.password == null && targetFile.length() >= source.length()
                    result += if (plainPdf) {
                        // ohne Passwort und ohne Platzersparnis bleibt das Original
                        attachment.copy(name = MailOutbox.uniqueName(attachment.name, result + keepNames))
                    } else {
                        MailAttachment(targetFile.name, name, "application/pdf", targetFile.length(), pages)
                    }
                }
                result
            }

            // Only files referenced by the new attachment list survive. This set decides which new
            // files and which originals are deleted.
            val keptFiles = target.map { it.file }.toSet()
            val updated = job.copy(attachments = target + keepNames)
            // The job is saved before anything is deleted, so a failed save leaves the originals
            // in place while the catch block removes the new files.
            val saved = outbox.save(updated)
            // These are new PDFs that lost out to their original under the plainPdf rule.
            for (targetFile in created.filterNot { it.name in keptFiles }) {
                targetFile.delete()
            }
            // Originals are deleted only when they were replaced. Kept originals share their file
            // name with an entry in keptFiles.
            indexed.filterNot { it.file in keptFiles }.forEach { source ->
                outbox.file(job, source).delete()
            }
            return saved
        } catch (t: Throwable) {
            created.forEach { it.delete() }
            throw t
        }
    }

    /**
     * Ein zufälliges, gut abtippbares Passwort aus drei Gruppen zu je fünf
     * Zeichen.
     */
    fun suggestPassword(random: SecureRandom = SecureRandom()): String {
        // ohne 0/O, 1/I/l und i, damit es beim Abtippen nicht zu Tippfehlern kommt
        val alphabet = "abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        // The alphabet has 55 characters, so 15 random characters give about 86 bits of entropy.
        // The groups are joined with hyphens in the pattern xxxxx-xxxxx-xxxxx.
        return (0 until 3).joinToString("-") {
            buildString {
                repeat(5) { append(alphabet[random.nextInt(alphabet.length)]) }
            }
        }
    }

    /**
     * Unlike pageCount, this defaults to 1, so every attachment contributes at least one progress
     * step.
     */
    private fun countPages(file: File, attachment: MailAttachment): Int =
        if (isPdf(attachment)) {
            runCatching {
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                    PdfRenderer(fd).use { it.pageCount }
                }
            }.getOrDefault(1)
        } else 1

    private fun addPages(
        file: File,
        attachment: MailAttachment,
        pdf: ImagePdfWriter,
        dpi: Int,
        quality: Int,
        onPage: () -> Unit
    ): Int = if (isPdf(attachment)) {
        addPdfPages(file, attachment, pdf, dpi, quality, onPage)
    } else {
        addImagePage(file, attachment, pdf, dpi, quality, onPage)
    }

    /** Jede PDF-Seite wird Bild und lässt sich damit in kleinere Maße bringen. */
    private fun addPdfPages(
        file: File,
        attachment: MailAttachment,
        pdf: ImagePdfWriter,
        dpi: Int,
        quality: Int,
        onPage: () -> Unit
    ): Int {
        // If the PdfRenderer constructor fails, the descriptor has no owner yet and is closed here
        // by hand. Otherwise renderer.use closes it.
        val fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        val renderer = try {
            PdfRenderer(fd)
        } catch (e: Exception) {
            runCatching { fd.close() }
            // Encrypted or corrupt PDFs surface as a user-facing error that names the attachment.
            throw UserTextException(R.string.mail_err_pdf_locked,
                listOf(attachment.name), "PDF nicht lesbar: ${attachment.name}", e)
        }
        return renderer.use { r ->
            val pages = r.pageCount
            for (i in 0 until pages) {
                // Each page is closed before the next one is opened, because PdfRenderer allows
                // only one open page at a time.
                r.openPage(i).use { page -> writePage(page, pdf, dpi, quality) }
                onPage()
            }
            pages
        }
    }

    private fun writePage(
        page: PdfRenderer.Page,
        pdf: ImagePdfWriter,
        dpi: Int,
        quality: Int
    ) {
        val pointsWide = page.width.toFloat()
        val pointsHigh = page.height.toFloat()
        // scale is pixels per point. For an A4 page of 595 x 842 pt at 200 dpi, the value
        // min(2.78, 2600/842 = 3.09) is 2.78, which gives 1653 x 2338 px.
        var scale = minOf(dpi / 72f, MAX_EDGE_PX / maxOf(pointsWide, pointsHigh))
        while (true) {
            try {
                val bitmap = Bitmap.createBitmap(
                    (pointsWide * scale).toInt().coerceAtLeast(1),
                    (pointsHigh * scale).toInt().coerceAtLeast(1),
                    Bitmap.Config.ARGB_8888
                )
                try {
                    // Rendering does not paint a background, and JPEG has no alpha channel, so the
                    // bitmap is filled with white first.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                    pdf.addPage(
                        jpeg = jpeg(bitmap, quality),
                        pixelWidth = bitmap.width,
                        pixelHeight = bitmap.height,
                        pageWidth = pointsWide,
                        pageHeight = pointsHigh
                    )
                } finally {
                    bitmap.recycle()
                }
                return
            } catch (e: OutOfMemoryError) {
                // After an OutOfMemoryError the scale is halved and the page is retried, for
                // example 2.78, then 1.39, then 0.69. A failure below 1 pixel per point is
                // rethrown.
                if (scale < 1f) throw e
                scale /= 2f
            }
        }
    }

    /**
     * Fügt ein Bild auf weißem Grund als eine Seite ein, höchstens in der
     * Auflösung, die die gewählten dpi für eine A4-Höhe ergeben.
     */
    private fun addImagePage(
        file: File,
        attachment: MailAttachment,
        pdf: ImagePdfWriter,
        dpi: Int,
        quality: Int,
        onPage: () -> Unit
    ): Int {
        // The size limit is the dpi times the A4 height of 11.7 in, capped at 2600: 2340 px at 200
        // dpi and 1404 px at 120 dpi.
        val page = PageEdit.decodeImage(file, (dpi * 11.7f).toInt().coerceAtMost(MAX_EDGE_PX))
            ?: throw UserTextException(R.string.mail_err_pdf_locked,
                listOf(attachment.name), "Bild nicht lesbar: ${attachment.name}")
        // Drawing onto a white opaque copy turns transparent areas white before JPEG encoding.
        val flat = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        // The page height follows the image's aspect ratio, so a 1000 x 1500 px image becomes a
        // page of 595 x 892.5 pt.
        try {
            Canvas(flat).apply {
                drawColor(Color.WHITE)
                drawBitmap(page, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
            }
            // die Seite ist A4 breit, die Höhe folgt dem Seitenverhältnis des Bildes
            pdf.addPage(
                jpeg = jpeg(flat, quality),
                pixelWidth = flat.width,
                pixelHeight = flat.height,
                pageWidth = A4_WIDTH_PT,
                pageHeight = A4_WIDTH_PT * page.height / page.width
            )
        } finally {
            flat.recycle()
            page.recycle()
        }
        // Progress is reported after the page is written, and every image counts as one page.
        onPage()
        return 1
    }

    /**
     * 256 KB is only the initial buffer capacity, and the buffer grows as needed.
     */
    private fun jpeg(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream(256 * 1024).also {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it)
        }.toByteArray()

    /**
     * The default settings are used when the small option is off.
     */
    private const val NORMAL_DPI = 200
    private const val NORMAL_QUALITY = 82

    /**
     * The small option uses lower resolution and stronger JPEG compression to shrink the output.
     */
    private const val SMALL_DPI = 120
    private const val SMALL_QUALITY = 55

    /**
     * This caps the longer side of the bitmaps, both for rendered PDF pages and for the image
     * decode limit.
     */
    private const val MAX_EDGE_PX = 2600
    /**
     * This is the A4 width in PDF points, 210 mm at 72 points per inch.
     */
    private const val A4_WIDTH_PT = 595f

}
