/*
 * Fakes a fax send without any phone line: it counts the PDF's pages, reports a fixed series of
 * progress texts with a pause after each, and then returns a sent result. The cancelled flag is
 * shared with whichever thread calls cancel.
 */
package com.obbelia.frittenfax.demo

import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.send.CallInfo
import com.obbelia.frittenfax.send.FaxSender
import com.obbelia.frittenfax.send.JobText
import com.obbelia.frittenfax.send.JobTexts
import com.obbelia.frittenfax.send.SendResult
import java.io.File

/**
 * Sendet NICHT an ein Faxgerät. Spielt die Phasen ab (vorbereiten,
 * verbinden, wählen, verbunden, Seite X von Y) und liefert dann ein
 * [SendResult.Sent] mit Seitenzahl und Call-Infos zurück.
 */
class DemoFaxSender(
    private val stepMillis: Long = 900,
) : FaxSender {

    /**
     * Volatile so the sending thread sees a cancel set from another thread; once set, every step
     * of this instance stops.
     */
    @Volatile
    private var cancelled = false

    override fun cancel() {
        cancelled = true
    }

    override fun send(
        number: String,
        pdf: File,
        abSeite: Int,
        onProgress: (String) -> Unit,
    ): SendResult {
        // An unreadable file counts as one page, and a zero count is raised to one, so the page
        // loop always runs.
        val pages = runCatching {
            ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY)
                .use { fd -> PdfRenderer(fd).use { it.pageCount } }
        }.getOrDefault(1).coerceAtLeast(1)

        // Checks cancellation before reporting, then blocks the caller; three pages give four
        // phase steps plus three page steps, about 6.3 s at 900 ms.
        fun step(text: String): Boolean {
            if (cancelled) return false
            onProgress(text)
            Thread.sleep(stepMillis)
            return true
        }

        for (
            text in listOf(
                JobTexts.of(R.string.call_preparing),
                JobTexts.of(R.string.call_connecting),
                JobTexts.of(R.string.call_dialing, JobText.Str(number)),
                JobTexts.of(R.string.call_connected),
            )
        ) {
            if (!step(text)) return SendResult.Cancelled
        }
        for (seite in 1..pages) {
            if (!step(
                    JobTexts.encode(
                        JobText.Plural(
                            "call_sending",
                            pages,
                            listOf(JobText.Num(seite), JobText.Num(pages)),
                        )
                    )
                )
            ) {
                return SendResult.Cancelled
            }
        }

        // The third call-info value grows with the page count; 3 pages give 8 + 18 = 26.
        return SendResult.Sent(
            pages,
            CallInfo(
                "+49 30 1234567 DEMO",
                14400,
                8 + pages * 6,
            ),
        )
    }
}
