/*
 * Turns a list of dialled numbers into fax jobs, one per number and in the same order, writing
 * each job's PDF into the outbox PDF folder first. Each pass derives a display number and a
 * recipient name, then takes one of two paths. The pc path builds the PDF without a cover sheet
 * and stores its cover choice as job fields. The fax path renders that recipient's cover sheet
 * into the PDF and copies the sender profile onto the job.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SenderProfile
import com.obbelia.frittenfax.fax.FaxQuality
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Build one [FaxJob] per dialled number. Fax jobs get their own PDF, with
 * the cover sheet (if any) carrying that recipient's name.
 */
internal class BuildJobs(
    private val dials: List<String>,
    private val app: Context,
    private val prefix: String,
    private val draft: SendDraft,
    private val store: RecipientStore,
    private val pc: Boolean,
    private val docs: List<DraftDocument>,
    private val faxQuality: FaxQuality,
    private val subjectText: String,
    private val start: Long,
    private val scheduled: Boolean,
    private val pcProfileLabel: String,
    private val pcProfileId: String,
    private val pcCover: Boolean,
    private val pcText: String,
    private val covers: List<CoverSheet?>,
    private val settings: FaxSettingsData,
    private val profile: SenderProfile?,
) {
    fun build(): List<FaxJob> {
        // Taken once per call, at second resolution, so all files of one build share it; the index
        // suffix keeps them apart, e.g. three numbers give names ending _1.pdf, _2.pdf and _3.pdf.
        val stamp = LocalDateTime.now().format(
            DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"),
        )
        val out = ArrayList<FaxJob>(dials.size)
        dials.forEachIndexed { i, dial ->
            val file = File(Outbox.pdfDir(app), "fax_${stamp}_${i + 1}.pdf")
            // Strip the prefix off the dialled number for display.
            val displayNum = dial.removePrefix(prefix)
            val nameAtSend = draft.nameFor(displayNum, store)
            val job = if (pc) {
                // With no documents no PDF is written: the job counts one page and gets an empty
                // PDF path.
                val pages =
                    if (docs.isEmpty()) 1
                    else FaxPdfBuilder.build(app, docs, null, file, faxQuality)
                // The pc job is addressed by the number without the prefix and gets exactly one
                // attempt.
                FaxJob.new(
                    recipient = displayNum,
                    recipientName = displayNum,
                    subject = subjectText,
                    pages = pages,
                    pdfPath = if (docs.isEmpty()) "" else file.name,
                    scheduledUtc = start,
                    scheduled = scheduled,
                    attemptsLeft = 1,
                    recipientNameAtSend = nameAtSend,
                ).copy(
                    kind = "pc",
                    senderLabel = pcProfileLabel,
                    pcProfileId = pcProfileId,
                    pcProfileLabel = pcProfileLabel,
                    pcCoverSheet = pcCover,
                    pcCoverText = pcText,
                )
            } else {
                // Cover sheets are matched to numbers by position, so covers needs an entry for
                // every index of dials; a null entry means no cover for that number.
                val cover = covers[i]?.copy(recipientName = nameAtSend)
                val pages = FaxPdfBuilder.build(app, docs, cover, file, faxQuality)
                // Here the full dialled number, prefix included, is the recipient, and attempts
                // are retries plus one, e.g. 2 retries give 3 attempts.
                FaxJob.new(
                    recipient = dial,
                    recipientName = displayNum,
                    subject = subjectText,
                    pages = pages,
                    pdfPath = file.name,
                    scheduledUtc = start,
                    scheduled = scheduled,
                    attemptsLeft = settings.retries + 1,
                    recipientNameAtSend = nameAtSend,
                ).copy(
                    senderLabel = profile?.name.orEmpty(),
                    senderIdent = profile?.ident.orEmpty(),
                    senderHeader = profile?.header.orEmpty(),
                    senderCallingNumber = profile?.callingNumber.orEmpty(),
                )
            }
            out.add(job)
        }
        return out
    }
}
