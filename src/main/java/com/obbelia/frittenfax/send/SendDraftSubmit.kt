/*
 * Turns a send draft into outbox jobs. Building the jobs and recording contacts run on the IO
 * dispatcher, while adding to the outbox, waking the scheduler and resetting the draft run on the
 * caller's context. The busy flag is cleared on success and on ordinary failure. onQueued gets the
 * job count only after the draft is reset.
 */
package com.obbelia.frittenfax.send

import android.content.Context

import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SenderProfile
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.frittenfax.fax.FaxQuality
import com.obbelia.frittenfax.ui.describeError

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds the jobs, adds them to the outbox, records the recipients and resets the draft.
 * Failures other than cancellation end up as the draft's notice.
 */
internal suspend fun SendDraft.submitJobs(
    app: Context,
    dials: List<String>,
    prefix: String,
    store: RecipientStore,
    sharedStore: SharedContactsStore,
    pc: Boolean,
    docs: List<DraftDocument>,
    faxQuality: FaxQuality,
    subjectText: String,
    start: Long,
    scheduled: Boolean,
    pcProfileLabel: String,
    pcProfileId: String,
    pcCover: Boolean,
    pcText: String,
    covers: List<CoverSheet?>,
    settings: FaxSettingsData,
    sender: SenderProfile?,
    onQueued: (Int) -> Unit,
) {
    try {
        val jobs =
            withContext(Dispatchers.IO) {
                buildFaxJobs(
                    dials, app, prefix, store, sharedStore, pc, docs, faxQuality, subjectText, start,
                    scheduled, pcProfileLabel, pcProfileId, pcCover, pcText, covers, settings, sender,
                )
            }
        // Jobs are added only after every job has been built, so a failure in buildJobs reaches
        // the catch with the outbox left unchanged.
        Outbox(app).add(jobs)
        // The jobs are already queued, so a failure here does not stop the scheduler from being
        // told or the draft from being reset.
        try {
            withContext(Dispatchers.IO) { updateRecipientBook(sharedStore, store, jobs) }
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            // Recipient usage is bookkeeping only; the queued jobs stand.
        }
        OutboxScheduler.onJobsAdded(app)
        reset(app)
        busy = false
        onQueued(jobs.size)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine really stops; otherwise the Exception branch
        // would catch it and show it as a notice.
        throw e
    } catch (e: Exception) {
        busy = false
        notice = describeError(app, e)
    }
}
