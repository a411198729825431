package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SenderProfile
import com.obbelia.frittenfax.fax.FaxQuality
import com.obbelia.frittenfax.ui.describeError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Build the PDFs and jobs, append them to the outbox, then reset the draft.
 */
internal class SubmitDraft(
    private val app: Context,
    private val draft: SendDraft,
    private val onQueued: (Int) -> Unit,
    private val dials: List<String>,
    private val prefix: String,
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
    private val sender: SenderProfile?,
) {
    suspend fun run() {
        try {
            // PDF building runs on the IO dispatcher.
            val jobs = withContext(Dispatchers.IO) {
                BuildJobs(
                    dials = dials,
                    app = app,
                    prefix = prefix,
                    draft = draft,
                    store = store,
                    pc = pc,
                    docs = docs,
                    faxQuality = faxQuality,
                    subjectText = subjectText,
                    start = start,
                    scheduled = scheduled,
                    pcProfileLabel = pcProfileLabel,
                    pcProfileId = pcProfileId,
                    pcCover = pcCover,
                    pcText = pcText,
                    covers = covers,
                    settings = settings,
                    profile = sender,
                ).build()
            }
            // Jobs are added to the outbox before the scheduler is told. The draft is reset only
            // after the jobs are queued, so a failure before that leaves it intact.
            Outbox(app).add(jobs)
            // Mark the queued recipients as used. The jobs are already queued, so a failure here
            // does not stop the scheduler from being told or the draft from being reset.
            try {
                withContext(Dispatchers.IO) { MarkJobsUsed(store, jobs).update() }
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                // Recipient usage is bookkeeping only; the queued jobs stand.
            }
            OutboxScheduler.onJobsAdded(app)
            draft.reset(app)
            draft.setBusy(false)
            onQueued(jobs.size)
        } catch (ce: CancellationException) {
            // Cancellation is rethrown so it stops the coroutine instead of being shown to the
            // user as an error.
            throw ce
        } catch (ex: Exception) {
            // Busy is cleared on failure as well as on success.
            draft.setBusy(false)
            draft.setNotice(describeError(app, ex))
        }
    }
}
