/*
 * Runs MailDocuments.process on a saved draft with two generated PNG photos and a text file, then
 * checks the attachments, the files in the outbox and the stored job. One test merges and encrypts
 * the photos into a single PDF. The other checks that no option means no change, and that a
 * size-reduction run keeps the originals when its output is larger.
 */
package com.obbelia.frittenfax.mail

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MailDocumentsTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * The outbox sits on the Robolectric application context, so its files live in that test's own
     * folders.
     */
    private val outbox = MailOutbox(context)

    /** A draft with two photos and a text file. */
    private fun draft(): MailJob {
        // MailJob is copied instead of changed, so each addFile result is added to a new copy.
        var job = MailJob("d")
        for ((name, color) in listOf("seite1.png" to Color.RED, "seite2.png" to Color.BLUE)) {
            val png = File(context.cacheDir, name).apply {
                // A 300 by 400 bitmap in one flat colour compresses to a very small PNG, which the
                // second test relies on.
                outputStream().use { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            job = job.copy(attachments = job.attachments + outbox.addFile(job, png, name, "image/png"))
        }
        val txt = File(context.cacheDir, "notiz.txt").apply { writeText("Notiz") }
        job = job.copy(attachments = job.attachments + outbox.addFile(job, txt, "notiz.txt", "text/plain"))
        // The tests use the job as returned by save, so it matches what load gives back.
        return outbox.save(job)
    }

    @Test
    fun mergedAndProtectedPhotosBecomeOneEncryptedPdfBesideTheUntouchedFile() {
        val job = draft()
        val done = MailDocuments.process(context, outbox, job,
            MailDocumentOptions(active = true, merge = true, password = "geheim1", mergeName = "Belege"))
        // Both photos are replaced by one PDF named after mergeName and placed first, while the
        // text file keeps its name after it.
        assertEquals(listOf("Belege.pdf", "notiz.txt"), done.attachments.map { it.name })
        assertEquals(2, done.attachments[0].pages)
        // ISO-8859-1 maps every byte to one character, so the binary PDF can be searched as text.
        val pdf = outbox.file(done, done.attachments[0]).readText(Charsets.ISO_8859_1)
        // Double spaces are collapsed so the dictionary entries match however the writer spaces
        // them; V 5 with R 6 is the PDF standard's AES-256 security handler.
        assertTrue(pdf.startsWith("%PDF") && "/Encrypt" in pdf && "/V 5 /R 6" in pdf.replace("  ", " "))
        // The original photo files are deleted once they are merged.
        job.attachments.take(2).forEach { assertFalse(outbox.file(job, it).exists()) }
        // Only the updated stamp may differ between the returned job and the stored one.
        assertEquals(done, outbox.load("d")!!.copy(updated = done.updated))
    }

    @Test
    fun nothingIsRewrittenWithoutAnOptionNorKeptWhenItSavesNoSpace() {
        val job = draft()
        // Active with no option chosen returns the job unchanged, equal to the input.
        assertEquals(job, MailDocuments.process(context, outbox, job, MailDocumentOptions(active = true)))
        // a plain colour PNG is smaller than any JPEG page: the originals stay, the new PDFs go
        val small = MailDocuments.process(context, outbox, job, MailDocumentOptions(active = true, small = true))
        assertEquals(job.attachments, small.attachments)
        // The job folder holds four entries, so the PDFs made for the small option were deleted,
        // not just left out of the job.
        assertEquals(4, outbox.dir("d").listFiles()!!.size)
    }
}
