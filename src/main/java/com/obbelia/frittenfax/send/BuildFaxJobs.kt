/*
 * Turns the dial strings into fax jobs in the same order, writing each job's PDF to the outbox
 * directory under a name unique to the batch. The same index also picks that dial's cover sheet.
 * The PC path and the direct-fax path fill different job fields.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SenderProfile
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.frittenfax.fax.FaxQuality
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Build one FaxJob per dial, each with its own PDF.
 *
 * A PC send renders the documents without a cover sheet and stores the PC profile and cover
 * options on the job.
 *
 * Otherwise each job gets its own cover sheet carrying the recipient's saved name, and the sender
 * profile is applied to it.
 */
internal fun SendDraft.buildFaxJobs(dials: List<String>, app: Context, prefix: String, store: RecipientStore, sharedStore: SharedContactsStore, pc: Boolean, docs: List<DraftDocument>, quality: FaxQuality, subjectText: String, start: Long, isFuture: Boolean, pcProfileLabel: String, pcProfileId: String, pcCover: Boolean, pcComment: String, covers: List<CoverSheet?>, settings: FaxSettingsData, senderProfile: SenderProfile?): List<FaxJob> {
    // One timestamp serves the whole batch, and the index below keeps the files apart, so three
    // dials give fax_<stamp>_1.pdf to fax_<stamp>_3.pdf.
    val stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
    return dials.mapIndexed { i, dial ->
        val pdf = File(Outbox.pdfDir(app), "fax_${stamp}_${i + 1}.pdf")
        // A dial without the prefix stays unchanged. Direct jobs keep the full dial, and both
        // paths use the bare number for naming.
        val number = dial.removePrefix(prefix)
        // The saved name for this number, for the job and its cover sheet.
        val name = nameFor(number, store, sharedStore)
        if (pc) {
            // No cover sheet in the PDF; without documents no PDF is built and the job counts one page.
            val pages = if (docs.isEmpty()) 1 else FaxPdfBuilder.build(app, docs, null, pdf, quality)
            // The PC path passes a fixed 1 where the direct path passes retries plus one.
            FaxJob.new(number, number, subjectText, pages, if (docs.isEmpty()) "" else pdf.name, start, isFuture, 1, name).copy(senderName = pcProfileLabel, via = FaxJob.VIA_PC, pcProfile = pcProfileId, pcProfileName = pcProfileLabel, pcCover = pcCover, pcText = pcComment)
        } else {
            // Each dial gets its own cover sheet carrying the recipient's saved name.
            val cover = covers[i]
            // Apply the sender profile, if any, to this job.
            FaxJob.new(dial, number, subjectText, FaxPdfBuilder.build(app, docs, cover?.copy(recipientName = name), pdf, quality), pdf.name, start, isFuture, settings.retries + 1, name).copy(senderName = senderProfile?.name ?: "", senderIdent = senderProfile?.ident ?: "", senderHeader = senderProfile?.header ?: "", senderCalling = senderProfile?.callingNumber ?: "")
        }
    }
}
