/*
 * Cancels outbox jobs and puts finished ones back in the queue, either from the first page or from
 * the first page that is still missing. Jobs that are waiting or queued are cancelled by rewriting
 * their stored record. A job that is being sent is stopped through the FaxSender that registered
 * itself under the job's ID. Every change is written through Outbox.update and then reported to
 * OutboxScheduler, so the scheduler works from the stored state.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import java.util.concurrent.ConcurrentHashMap

/**
 * Aufträge im Ausgang abbrechen und erneut einreihen.
 *
 * Jeder laufende [FaxSender] ist unter seiner Job-ID registriert, damit er abgebrochen werden kann.
 */

object OutboxControl {
    /** Laufende Sender je Job-ID. */
    private val running = ConcurrentHashMap<String, FaxSender>()

    /**
     * Called with the job ID of a send in progress so that cancel can reach it. A second call with
     * the same ID replaces the sender stored earlier.
     */
    internal fun register(jobId: String, sender: FaxSender) {
        running[jobId] = sender
    }

    /**
     * Once the ID is removed, cancel on a SENDING job finds nothing and does nothing.
     */
    internal fun unregister(jobId: String) {
        running.remove(jobId)
    }

    /** Einen Auftrag abbrechen: wartende werden als abgebrochen markiert, laufende angehalten. */
    fun cancel(context: Context, jobId: String) {
        val ctx = context.applicationContext
        val outbox = Outbox(ctx)
        // If the ID is unknown, the call returns without doing anything.
        val job = outbox.get(jobId) ?: return
        when (job.state) {
            JobState.WAITING, JobState.QUEUED -> {
                // The lambda gets the job as it is stored at this moment. Pages before abSeite
                // count as confirmed: with abSeite 4 of 10 pages, 3 are confirmed and fehlendeAb
                // becomes 4. With abSeite 1, no page counts as confirmed and the plain cancelled
                // text is used.
                outbox.update(jobId) { job ->
                    // Sind schon Seiten bestätigt, werden nur die übrigen als fehlend vermerkt.
                    val fehlend = if (job.viaPc) 0 else
                        RetryPolicy.fehlendeAb(job.abSeite - 1, job.pages)
                    job.copy(
                        state = JobState.CANCELLED,
                        message = if (fehlend > 0) JobTexts.of(R.string.call_cancelled)
                        else JobTexts.of(R.string.call_cancelled),
                        finishedAt = System.currentTimeMillis(),
                        sentPages = if (fehlend > 0) job.abSeite - 1 else job.sentPages,
                        fehlendeAb = fehlend,
                    )
                }
                // Re-arms the scheduler's timer, because this job no longer needs its pending
                // attempt time.
                OutboxScheduler.armTimer(ctx)
            }
            // The state is not changed here; it changes only if a sender is registered and its
            // cancel acts on it. Other states such as CANCELLED fall through to the empty branch
            // and stay as they are.
            JobState.SENDING ->
                // Den laufenden Sendegang anhalten
                running[jobId]?.cancel()
            else -> {}
        }
    }

    /** Den Auftrag von vorn erneut einreihen. */
    fun requeue(context: Context, job: FaxJob) {
        val ctx = context.applicationContext
        val jetzt = System.currentTimeMillis()
        // Resets the attempt count, result and page progress, and sets the next attempt time to
        // now. maxAttempts is raised to at least 1 so the job gets at least one attempt.
        Outbox(ctx).update(job.id) { j ->
            j.copy(
                state = JobState.QUEUED,
                message = "",
                attempts = 0,
                maxAttempts = maxOf(j.maxAttempts, 1),
                dueAt = jetzt,
                holdsPreview = false,
                finishedAt = 0L,
                // Wieder ab der ersten Seite.
                abSeite = 1,
                t30Result = 0,
                nachlaufAb = 0,
                fehlendeAb = 0,
            )
        }
        // Notifies the scheduler only after the record is stored, so the job is already QUEUED
        // when the scheduler looks at it.
        OutboxScheduler.onJobsAdded(ctx)
    }

    /**
     * Nur die fehlenden Seiten nachholen statt des ganzen Auftrags.
     *
     * Mit [FaxJob.fehlendeAb] über der ersten Seite geht es ab dort weiter, sonst wird der ganze
     * Auftrag neu eingereiht.
     */
    fun requeueMissing(context: Context, job: FaxJob) {
        // A value of 0 means no pages are missing and 1 means all pages are missing, so in both
        // cases the whole job is sent again.
        if (job.fehlendeAb <= 1) {
            requeue(context, job)
            return
        }
        val ctx = context.applicationContext
        val jetzt = System.currentTimeMillis()
        // The job restarts at the stored fehlendeAb, for example page 4. nachlaufAb is set to 1
        // here, while a full requeue sets it to 0.
        Outbox(ctx).update(job.id) { j ->
            j.copy(
                state = JobState.QUEUED,
                message = "",
                attempts = 0,
                maxAttempts = maxOf(j.maxAttempts, 1),
                dueAt = jetzt,
                holdsPreview = false,
                finishedAt = 0L,
                // Ab der ersten fehlenden Seite weitersenden.
                abSeite = j.fehlendeAb,
                t30Result = 0,
                nachlaufAb = 1,
                fehlendeAb = 0,
            )
        }
        OutboxScheduler.onJobsAdded(ctx)
    }
}
