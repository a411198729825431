/*
 * Draws a send report for a finished job onto one white bitmap at fax resolution, with a labelled
 * row for each detail and the result in large type. Depending on the report setting, it also puts
 * a small render of the fax PDF's first page under the table. The bitmap is saved as a PNG beside
 * the output file. That PNG, and with the pages setting the whole fax PDF, goes to
 * FaxPdfBuilder.build with no cover sheet. The PNG is then deleted.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.ui.formatFaxDate
import com.obbelia.frittenfax.ui.formatFaxTime
import java.io.File

/**
 * The send report (Sendebericht) of a finished job as a PDF: one page with recipient, remote
 * station, time, duration, pages, rate, route, attempts, subject, sender and result, and as
 * [FaxSettingsData.reportContent] says the fax's first page in small beneath, or all its pages
 * after the report.
 */
object ReportBuilder {
    /**
     * These match FaxPdfBuilder's page size in dots, so the report picture fits its A4 page at
     * scale 1 with no margin or downsampling.
     */
    private const val W = 1728
    private const val H = 2445

    /**
     * With pdf null, the report carries no thumbnail and no fax pages. out receives the finished
     * PDF, and its folder also holds the temporary PNG.
     */
    fun build(context: Context, job: FaxJob, settings: FaxSettingsData, pdf: File?, out: File) {
        val page = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.WHITE) }
        val canvas = Canvas(page)
        val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 38f; color = Color.BLACK }
        val bold = Paint(text).apply { typeface = Typeface.DEFAULT_BOLD }
        // y is the text baseline of the line drawn last, and every later element is placed below
        // it.
        var y = 160f
        canvas.drawText(context.getString(R.string.report_title), 140f, y, Paint(bold).apply { textSize = 72f })
        y += 60f
        val result = when (job.state) {
            JobState.SENT -> R.string.report_result_sent
            JobState.CANCELLED -> R.string.report_result_cancelled
            else -> R.string.report_result_failed
        }
        val unknown = context.getString(R.string.report_unknown)
        // A lastAttemptAt of zero or less means no attempt was recorded, so the report shows the
        // current time instead.
        val time = job.lastAttemptAt.takeIf { it > 0 } ?: System.currentTimeMillis()
        val rows = listOf(
            R.string.report_recipient to listOf(job.recipientName, FaxNumbers.display(job.displayNumber, settings.countryCode)).filter { it.isNotBlank() }.joinToString(" · "),
            R.string.report_remote to job.remoteIdent.ifBlank { unknown },
            R.string.report_time to "${formatFaxDate(context, time)} ${formatFaxTime(context, time)}",
            R.string.report_duration to "%d:%02d".format(job.durationSec / 60, job.durationSec % 60),
            R.string.report_pages to context.getString(R.string.report_pages_value, job.pages),
            R.string.report_rate to if (job.bitRate > 0) context.getString(R.string.report_rate_value, job.bitRate) else unknown,
            R.string.report_media to if (job.media.isBlank()) "CAPI" else context.getString(R.string.report_media_sip, job.media),
            R.string.report_attempts to context.getString(R.string.report_attempts_value, job.attempts, job.maxAttempts),
            R.string.report_subject to job.subject.ifBlank { "–" },
            R.string.report_sender to settings.ident.ifBlank { settings.callingNumber }.ifBlank { unknown },
            R.string.report_note to JobTexts.render(context, job.message).ifBlank { context.getString(result) },
        )
        for ((label, value) in rows) {
            y += 64f
            canvas.drawText(context.getString(label), 140f, y, bold)
            // Values are cut to 70 characters so they stay on one line, which keeps each row at 64
            // dots.
            canvas.drawText(value.take(70), 620f, y, text)
        }
        y += 96f
        canvas.drawText(context.getString(result), 140f, y, Paint(bold).apply { textSize = 48f })
        val footer = context.getString(R.string.report_footer)
        canvas.drawText(footer, 140f, H - 120f, Paint(text).apply { textSize = 28f })
        // Any failure to open or render the PDF is swallowed by runCatching, and the report keeps
        // whatever was already drawn.
        if (pdf != null && settings.reportContent == FaxSettingsData.REPORT_FIRST_PAGE) {
            runCatching {
                ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY).use { fd ->
                    PdfRenderer(fd).use { r -> r.openPage(0).use { p ->
                        y += 60f
                        canvas.drawText(context.getString(R.string.report_first_page), 140f, y, bold)
                        val bottom = H - 200f
                        // The thumbnail fills the space down to H - 200, and its width follows the
                        // page's proportions. With all 11 rows, y reaches 1080 here. An A4 page of
                        // 595 by 842 then gives h = 2245 - 1080 - 30 = 1135 and w ≈ 802.
                        val h = bottom - y - 30f
                        val w = h * p.width / p.height
                        val thumb = Bitmap.createBitmap(w.toInt(), h.toInt(), Bitmap.Config.ARGB_8888).also { it.eraseColor(Color.WHITE) }
                        p.render(thumb, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        val box = RectF(140f, y + 30f, 140f + w, bottom)
                        canvas.drawBitmap(thumb, null, box, Paint(Paint.FILTER_BITMAP_FLAG))
                        canvas.drawRect(box, Paint().apply { style = Paint.Style.STROKE; strokeWidth = 3f })
                        thumb.recycle()
                    } }
                }
            }
        }
        // The finally block deletes the PNG even when writing the PDF fails.
        val image = File(out.parentFile, out.nameWithoutExtension + ".png")
        try {
            image.outputStream().use { page.compress(Bitmap.CompressFormat.PNG, 100, it) }
            page.recycle()
            // job.pages is only the declared count. FaxPdfBuilder renders every page the PDF file
            // holds.
            val docs = listOf(DraftDocument(image, image.name, false, 1)) +
                listOfNotNull(pdf?.takeIf { settings.reportContent == FaxSettingsData.REPORT_PAGES }
                    ?.let { DraftDocument(it, it.name, true, job.pages) })
            // No cover is passed, and the default FaxQuality also converts the report picture to
            // black and white.
            FaxPdfBuilder.build(context, docs, null, out)
        } finally {
            image.delete()
        }
    }
}
