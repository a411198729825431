/*
 * Drains the outbox. Each run first does housekeeping, then checks that a sendable job can exist
 * and that the device is on Wi-Fi or VPN. It then takes the next due job and sends it, again and
 * again, until none is due; at that point it arms a timer for the next check. runJob marks a job
 * SENDING, picks a PC, SIP or provider-factory sender, and runs it on the IO dispatcher while
 * copying progress into the outbox record and the foreground notification. It then maps the
 * SendResult to a final state, or to WAITING with a new due time. All job state lives in Outbox
 * records, and failures surface only there and in events and notifications.
 */
package com.obbelia.frittenfax.send

import android.app.Notification
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import com.obbelia.frittenfax.FaxEvent
import com.obbelia.frittenfax.FaxEvents
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.EcmMemory
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fax.FaxTransport
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fax.SipPhoneGuard
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.pc.PcFaxSender
import com.obbelia.frittenfax.ui.recipientLabel
import com.obbelia.frittenfax.widget.Shortcuts
import com.obbelia.frittenfax.work.SendNotifier
import com.obbelia.frittenfax.work.isOnWifiOrVpn
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Versendet fällige [FaxJob]s aus der [Outbox].
 */
class FaxOutboxWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    /**
     * WorkManager may ask for this before any job is picked, so the notification carries a null
     * job and the idle text.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo =
        foregroundInfo(SendNotifier.progress(applicationContext, null, applicationContext.getString(R.string.send_progress_idle)))

    /**
     * Both branches use the same notification id, so later setForeground and setForegroundAsync
     * calls replace one notification instead of adding new ones.
     */
    private fun foregroundInfo(notification: Notification): ForegroundInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 a foreground service type can be passed, and data sync is declared;
            // older versions use the two-argument constructor.
            ForegroundInfo(4711, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            ForegroundInfo(4711, notification)
        }

    /**
     * Returns Result.success() on every path, even when nothing can be sent. Rescheduling goes
     * through OutboxScheduler.armTimer, not through WorkManager retries.
     */
    override suspend fun doWork(): Result {
        val ctx = applicationContext
        val outbox = Outbox(ctx)
        // Housekeeping runs before any check, so it happens on every run, including the early
        // returns below.
        outbox.recoverInterrupted()
        outbox.purgeOld()

        val credStore = CredentialStore(ctx)
        val credentials = credStore.load()

        // Ohne konfigurierten Anschluss sinnlos – außer, es liegt ein PC-Job vor:
        // Den übernimmt das PC-Fax ganz ohne Telefonanlage.
        if (credentials == null && outbox.nextDue(Long.MAX_VALUE) { it.viaPc } == null) {
            // Passing Long.MAX_VALUE as the time makes any PC job count, whatever its due time.
            // Without credentials and without such a job, no job could be sent.
            return Result.success()
        }
        val settings = FaxSettings(ctx).load()

        // Nur über WLAN oder VPN senden; sonst später erneut prüfen.
        if (!isOnWifiOrVpn(ctx)) {
            // The recheck is driven by the timer, here after RETRY_WITHOUT_WIFI_MS (300,000 ms,
            // five minutes), not by a worker retry.
            OutboxScheduler.armTimer(ctx, RETRY_WITHOUT_WIFI_MS)
            return Result.success()
        }

        // Becomes true once setForeground succeeds. A failed attempt leaves it false, so the next
        // job in this run tries again.
        var promoted = false
        while (true) {
            // The filter applies the credential rule per job: without credentials only PC jobs are
            // picked. That is what makes credentials!! in runJob hold for the other jobs. The loop
            // ends only through this return.
            val job = outbox.nextDue(System.currentTimeMillis()) { credentials != null || it.viaPc } ?: run {
                // Nothing due now: schedule a check for later.
                OutboxScheduler.armTimer(ctx)
                return Result.success()
            }
            // Einmal pro Lauf versuchen, in den Vordergrund zu wechseln.
            if (!promoted) {
                promoted = tryForeground(job, ctx.getString(R.string.call_preparing))
            }
            // The settings handed on are those job.settingsFor derives from the loaded ones.
            // Notification updates during the send happen only if promoted is true.
            runJob(job, credentials, job.settingsFor(settings), outbox, promoted)
        }
    }

    /** Makes the job the foreground notification; false if that fails. */
    private suspend fun tryForeground(job: FaxJob, text: String): Boolean =
        try {
            // Shows this job's progress notification as the foreground notification.
            setForeground(foregroundInfo(SendNotifier.progress(applicationContext, job, text)))
            true
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a stopped worker still stops; any other exception only
            // yields false.
            throw e
        } catch (_: Exception) {
            false // never makes a worker fail
        }

    /**
     * Runs one send attempt for job and writes its outcome into the outbox; it throws only on
     * cancellation. Precondition: credentials is non-null unless the job is a PC job. The
     * foreground flag gates notification updates.
     */
    private suspend fun runJob(
        job: FaxJob,
        credentials: FritzCredentials?,
        settings: FaxSettingsData,
        outbox: Outbox,
        foreground: Boolean,
    ) {
        val ctx = applicationContext
        // Mark as "sending" before running; also increments the attempt counter.
        val active = outbox.update(job.id) {
            // update returns null when the job is gone from the outbox, and the attempt is then
            // dropped. The attempt is counted before sending. Branches that should not cost an
            // attempt later undo that count or offset it through maxAttempts.
            it.copy(
                state = JobState.SENDING,
                attempts = it.attempts + 1,
                message = JobTexts.of(R.string.call_preparing),
                startedAt = System.currentTimeMillis(), // call start anchor
            )
        } ?: return

        // A missing file fails the job at once. Only a PC job with an empty pdfName may go on
        // without one.
        val pdf = File(Outbox.pdfDir(ctx), active.pdfName)
        // Ein PDF mit Namen muss da sein; nur ein PC-Job ohne PDF-Namen darf ohne gehen.
        if (!pdf.isFile && (!active.viaPc || active.pdfName.isNotEmpty())) {
            finish(outbox, active, settings, JobState.FAILED, JobTexts.of(R.string.send_pdf_missing))
            return
        }

        // ecmKey can be null; the Sent branch adds it to memory only when it is non-null.
        val ecmMemory = EcmMemory.of(ctx)
        val ecmKey = EcmMemory.key(active.displayNumber, settings.countryCode)

        // Ohne ECM senden, wenn der Auftrag es verlangt oder dieses Ziel zuletzt nur ohne ECM klappte.
        val skipEcm = settings.ecm && (active.ecmOff || ecmMemory.contains(ecmKey))

        // Nach früheren Abbrüchen mit reduzierter Geschwindigkeit senden.
        val sendSettings = if (active.langsamer > 0)
            // RetryPolicy.langsamer receives the configured maxSpeed and the job's langsamer
            // count. With a count of zero the settings stay unchanged.
            settings.copy(maxSpeed = RetryPolicy.langsamer(settings.maxSpeed, active.langsamer))
        else settings
        // Only this attempt's sender sees ecm = false. settings.ecm keeps the configured value,
        // which the ECM checks below use to tell configured from used.
        val perTryEcm = if (skipEcm) sendSettings.copy(ecm = false) else sendSettings

        // For non-PC jobs a usable SIP line wins; the provider factory runs only when sipSender
        // returns null.
        val sender = if (active.viaPc) PcFaxSender.forJob(ctx, active)
        else sipSender(ctx, credentials, perTryEcm) ?: SenderProvider.factory(ctx, credentials!!, perTryEcm)
        // The sender stays registered under job.id with OutboxControl only while this call lasts;
        // the finally block below always removes it.
        OutboxControl.register(job.id, sender)
        // Starting at 0 lets the first progress callback always reach the notification.
        var lastProgressAt = 0L
        val result = try {
            // Senden in eigener Coroutine; bei Abbruch wird der Sender gestoppt und
            // sein Ende ohne weiteren Abbruch abgewartet.
            coroutineScope {
                val call = async(Dispatchers.IO) {
                    // Sending starts at page abSeite. Each progress string also becomes the job's
                    // message, so the outbox shows live state even without a foreground
                    // notification.
                    sender.send(active.number, pdf, active.abSeite) { progress ->
                        outbox.update(active.id) { it.copy(message = progress) }
                        // Höchstens etwa eine Aktualisierung pro Sekunde in der Benachrichtigung.
                        if (foreground) {
                            val now = System.currentTimeMillis()
                            // With callbacks at 0, 400 and 1,200 ms after the last shown one, only
                            // the one at 1,200 ms is shown, because the gap must exceed 1,000 ms.
                            if (now - lastProgressAt > 1_000L) {
                                lastProgressAt = now
                                // Notification errors are swallowed so they never abort the send.
                                runCatching {
                                    setForegroundAsync(foregroundInfo(
                                        SendNotifier.progress(
                                            ctx, active, JobTexts.render(ctx, progress),
                                            JobTexts.sentPages(progress))))
                                }
                            }
                        }
                    }
                }
                try {
                    call.await()
                } catch (e: CancellationException) {
                    // On cancellation the sender is told to stop. Its call is then awaited under
                    // NonCancellable, so the worker cannot finish while the IO call still runs.
                    // The call's own failure is ignored and the original cancellation is rethrown.
                    sender.cancel()
                    withContext(NonCancellable) { runCatching { call.join() } }
                    throw e
                }
            }
        } catch (e: CancellationException) {
            // No result is written on this path; the record keeps what the update at the start
            // set.
            throw e // Worker gestoppt
        } catch (e: Exception) {
            // Exceptions thrown by the send call become a non-retryable failure whose reason is
            // the encoded error text, so they take the normal Failed path.
            SendResult.Failed(JobTexts.encode(JobTexts.fromError(ctx, e)), retryable = false)
        } finally {
            OutboxControl.unregister(job.id)
        }

        /** Seiten, die ein früherer Versuch schon übertragen hatte. */
        val prefixPages = active.abSeite - 1
        /** Seitenzahl des gesamten Faxes, für Formulierungen wie "von 5". */
        val totalPages = active.pages

        // prefixPages counts pages from earlier attempts (abSeite 3 gives 2), while result.pages
        // counts only this attempt, so every total adds both.
        when (result) {
            is SendResult.Sent -> {
                // ECM-Gedächtnis: ein ohne ECM gesendeter Auftrag merkt sich dieses Ziel.
                val ecmProven = active.ecmOff && settings.ecm && ecmKey != null
                // Only a job marked ecmOff, sent while ECM is configured, adds its destination. A
                // send that skipped ECM only because of the memory adds nothing.
                if (ecmProven) ecmMemory.add(ecmKey!!)
                // A part-sent fax that now completed says so, instead of a bare "Sent".
                val message = when {
                    // The part-sent text gets totalPages and abSeite, and it takes precedence over
                    // the ECM note.
                    prefixPages > 0 -> JobTexts.of(R.string.send_result_sent)
                    ecmProven -> JobTexts.of(R.string.send_result_sent_without_ecm)
                    else -> JobTexts.of(R.string.send_result_sent)
                }
                // Nichts mehr übrig zum Fortsetzen.
                outbox.update(active.id) { it.copy(fehlendeAb = 0) }
                // The page count is earlier pages plus this attempt, e.g. 2 plus 3 gives 5. finish
                // returns the record re-read after the report, and that record is preferred for
                // the notification.
                val finished = finish(outbox, active, settings, JobState.SENT, message, prefixPages + result.pages, result.info)
                FaxEvents.emit(FaxEvent(
                    FaxEvent.Type.SENT, active.number, active.recipientName, prefixPages + result.pages))
                val notifyJob = finished ?: active
                // The plural form is chosen by the same total page count that is shown.
                SendNotifier.result(ctx, notifyJob, ctx.getString(R.string.notif_sent_title, recipientLabel(active)),
                    ctx.getString(R.string.notif_sent_title_generic),
                    ctx.resources.getQuantityString(R.plurals.notif_sent_text, prefixPages + result.pages, active.displayNumber, prefixPages + result.pages), success = true)
                // A shortcut refresh failure does not affect the job.
                runCatching { Shortcuts.update(ctx) }
            }
            // The pages stored are only those of earlier attempts, because a cancelled result
            // carries no page count.
            SendResult.Cancelled -> {
                // Hat ein früherer Versuch schon Seiten übertragen, lässt sich nachfassen:
                // statt den Auftrag nur "abgebrochen" zu quittieren, Rest merken.
                val missing = if (active.viaPc) 0
                else RetryPolicy.fehlendeAb(prefixPages, totalPages)
                // ecmRemaining stores the count from RetryPolicy.fehlendeAb; PC jobs always get 0
                // and store nothing.
                if (missing > 0) outbox.update(active.id) { it.copy(fehlendeAb = missing) }
                finish(
                    outbox, active, settings, JobState.CANCELLED,
                    if (missing > 0) JobTexts.of(R.string.call_cancelled)
                    else JobTexts.of(R.string.call_cancelled),
                    pages = prefixPages,
                )
            }
            is SendResult.Failed -> {
                // PC nicht erreichbar: Auftrag parken, ohne einen Versuch zu verbrauchen.
                if (result.waitForPc) {
                    // Parks the job for RETRY_WITHOUT_WIFI_MS. Decrementing attempts undoes the
                    // increment from the start, and the result never goes below zero.
                    val parkedUntil = System.currentTimeMillis() + RETRY_WITHOUT_WIFI_MS
                    outbox.update(active.id) {
                        it.copy(
                            state = JobState.WAITING,
                            attempts = (it.attempts - 1).coerceAtLeast(0), // the job did not fail – it waited
                            dueAt = parkedUntil,
                            message = result.reason,
                        )
                    }
                    // Returns without a final state, report, event or notification; the job simply
                    // becomes due again later.
                    return
                }
                // Gesamtbilanz: Seiten früherer Versuche plus dieser Versuch.
                val totalPrefix = prefixPages + result.pages

                // For non-PC jobs this branch is checked first. RetryPolicy.restNachsenden weighs
                // the pages so far, the total, restVersuche and the configured retries.
                if (!active.viaPc &&
                    RetryPolicy.restNachsenden(totalPrefix, totalPages, active.restVersuche, settings.retries)) {
                    // Fehlende Seiten später langsamer nachsenden.
                    val nextAt = RetryPolicy.nextAttemptAt(System.currentTimeMillis(), settings.retryDelayMinutes)
                    // Uses langsamer + 1, so the message shows the speed the next attempt will
                    // use, matching the count stored below.
                    val slower = RetryPolicy.langsamer(settings.maxSpeed, active.langsamer + 1)
                    // Example: abSeite 3 (2 earlier pages) plus 2 pages now gives totalPrefix 4,
                    // so pages becomes 4 and abSeite becomes 5. maxAttempts grows by one to offset
                    // the attempt counted at the start. An ECM error in this attempt also sets
                    // ecmOff for later ones.
                    val waiting = outbox.update(active.id) {
                        withInfo(it, result.info).copy(
                            state = JobState.WAITING,
                            maxAttempts = it.maxAttempts + 1,
                            dueAt = nextAt,
                            message = JobTexts.of(
                                R.string.send_retry_later, JobTexts.decode(result.reason), JobText.Time(nextAt)),
                            sentPages = totalPrefix,
                            ecmOff = it.ecmOff || result.ecmError,
                            abSeite = totalPrefix + 1,
                            restVersuche = it.restVersuche + 1,
                            langsamer = it.langsamer + 1,
                        )
                    }
                    // Falls back to the unchanged job and the raw reason when the update returned
                    // null.
                    SendNotifier.waiting(
                        ctx, waiting ?: active, nextAt,
                        JobTexts.render(
                            ctx,
                            // Die neue Meldung des Auftrags, sonst der Fehlergrund.
                            waiting?.message ?: result.reason,
                        ),
                    )
                } else if (RetryPolicy.ecmFallback(
                        settings.ecm && !skipEcm, result.ecmError, result.pages, active.ecmOff,
                )) {
                    // ECM-Fehler: bald ohne ECM erneut versuchen.
                    val fallbackAt = System.currentTimeMillis() + RetryPolicy.ECM_FALLBACK_DELAY_MS
                    // ecmFallback is told whether ECM was really used in this attempt, i.e.
                    // configured and not skipped. The retry comes after 15,000 ms with ecmOff set,
                    // which the next run turns into skipEcm. Raising maxAttempts keeps this extra
                    // try from using up the normal budget. No notification is sent here.
                    outbox.update(active.id) {
                        withInfo(it, result.info).copy(
                            state = JobState.WAITING,
                            maxAttempts = it.maxAttempts + 1,
                            dueAt = fallbackAt,
                            message = JobTexts.of(R.string.send_retry_without_ecm, JobTexts.decode(result.reason), JobText.Time(fallbackAt)),
                            ecmOff = true,
                        )
                    }
                } else if (RetryPolicy.shouldRetry(result.retryable, result.noFax, active.attempts, active.maxAttempts, active.noFaxRetries)) {
                    // No infinite loop: capped by maxAttempts.
                    val nextAt = RetryPolicy.nextAttemptAt(System.currentTimeMillis(), settings.retryDelayMinutes)
                    // shouldRetry sees active.attempts, which already includes this attempt.
                    // noFaxRetries grows only when result.noFax is set.
                    val waiting = outbox.update(active.id) {
                        withInfo(it, result.info).copy(
                            state = JobState.WAITING,
                            dueAt = nextAt,
                            message = JobTexts.of(R.string.send_retry_later, JobTexts.decode(result.reason), JobText.Time(nextAt)),
                            noFaxRetries = it.noFaxRetries + if (result.noFax) 1 else 0,
                        )
                    }
                    SendNotifier.waiting(ctx, waiting ?: active, nextAt, JobTexts.render(ctx, result.reason))
                } else {
                    // Endgültig fehlgeschlagen; fehlende Seiten für ein Nachfassen merken.
                    val missing = if (active.viaPc) 0
                    else RetryPolicy.fehlendeAb(totalPrefix, totalPages)
                    // ECM-Hinweis nur, wenn ein ECM-Fehler nach übertragenen Seiten auftrat.
                    val ecmDrop = result.ecmError && result.pages > 0
                    // The partial-failure text wins. The ECM hint is used only when an ECM error
                    // came after pages had been transferred in this attempt.
                    val message = if (missing > 0)
                        JobTexts.of(R.string.send_result_failed, JobTexts.decode(result.reason))
                    else
                        JobTexts.of(if (ecmDrop) R.string.send_result_failed_ecm_hint
                            else R.string.send_result_failed, JobTexts.decode(result.reason))
                    // ecmRemaining is written before finish, which does not touch it, so the final
                    // record keeps the missing count.
                    if (missing > 0) outbox.update(active.id) { it.copy(fehlendeAb = missing) }
                    val finished = finish(outbox, active, settings, JobState.FAILED, message, pages = totalPrefix, info = result.info)
                    // The event gets the rendered reason as it is; the notification texts below
                    // replace a blank reason with call_reason_unknown.
                    val failReason = JobTexts.render(ctx, result.reason)
                    FaxEvents.emit(FaxEvent(
                        FaxEvent.Type.FAILED, active.number, active.recipientName, reason = failReason))
                    val notifyJob = finished ?: active
                    val failedTitle = ctx.getString(R.string.notif_failed_title, recipientLabel(active))
                    val failedTitleGeneric = ctx.getString(R.string.notif_failed_title_generic)
                    val failedText = if (missing > 0)
                        ctx.getString(
                            R.string.notif_failed_text,
                            active.displayNumber, JobTexts.render(ctx, result.reason).ifBlank { ctx.getString(R.string.call_reason_unknown) },
                        )
                    else
                        ctx.getString(R.string.notif_failed_text, active.displayNumber, JobTexts.render(ctx, result.reason).ifBlank { ctx.getString(R.string.call_reason_unknown) })
                    // Uses the re-read record from finish if present, otherwise the job as it was
                    // at the start of this attempt.
                    SendNotifier.result(ctx, notifyJob, failedTitle, failedTitleGeneric, failedText, success = false)
                }
            }
        }
    }

    /**
     * Copies the four call fields from info. finish passes CallInfo() when it has no info, so
     * those fields are then overwritten with its defaults.
     */
    private fun withInfo(job: FaxJob, info: CallInfo): FaxJob = job.copy(
        remoteIdent = info.remoteIdent,
        durationSec = info.seconds,
        bitRate = info.bitRate,
        media = info.media,
    )

    /**
     * Eine eingerichtete SIP-Fax-Leitung hat Vorrang vor der FRITZ!Box – außer im Demo-Konto.
     * Null heißt: kein SIP-Sender.
     */
    private suspend fun sipSender(ctx: Context, credentials: FritzCredentials?, settings: FaxSettingsData): FaxSender? =
        if (credentials != null && DemoMode.isDemo(credentials)) null else {
            // isSipOnly receives credentials even when they are null, which happens for PC-only
            // runs.
            val sipOnly = AccountMode.isSipOnly(credentials)
            val sipSettings = SipFaxSettings(ctx)
            // When not SIP-only and the transport is not SIP, null lets the caller use the
            // provider factory.
            if (!sipOnly && sipSettings.transport() != FaxTransport.SIP) null
            else {
                // An incomplete SIP configuration is treated as no configuration.
                val sipConfig = sipSettings.load().takeIf { it.complete }
                when {
                    // A conflict reported by SipPhoneGuard fails the job with sipfax_same_as_phone
                    // instead of sending.
                    sipConfig != null && SipPhoneGuard.conflict(sipConfig) ->
                        failingSender(R.string.sipfax_same_as_phone)
                    // Die Kopfzeile kommt aus den Faxeinstellungen:
                    sipConfig != null -> SipFaxSender(
                        ctx, settings, sipConfig.copy(header = settings.header), sipSettings.password())
                    // A SIP-only account without a complete configuration fails rather than
                    // falling back to the provider factory.
                    sipOnly -> failingSender(R.string.call_sip_not_configured)
                    else -> null
                }
            }
        }

    /**
     * Fails at once and never calls onProgress; because retryable is false, its message goes
     * through the Failed branch without a normal retry.
     */
    private fun failingSender(resId: Int): FaxSender = object : FaxSender {
        override fun send(number: String, pdf: File, abSeite: Int, onProgress: (String) -> Unit) =
            SendResult.Failed(JobTexts.of(resId), retryable = false)
    }

    /**
     * Sets a final state and optionally writes the confirmation report.
     */
    private fun finish(outbox: Outbox, job: FaxJob, settings: FaxSettingsData, state: JobState, message: String, pages: Int = 0, info: CallInfo = CallInfo()): FaxJob? {
        // When the job is gone, returns null with no report; callers then fall back to the job
        // they already hold.
        val updated = outbox.update(job.id) {
            // pages is replaced, not added to, so callers pass the full total; lastAttemptAt is
            // stamped here.
            withInfo(it, info).copy(state = state, message = message, lastAttemptAt = System.currentTimeMillis(), finishedAt = System.currentTimeMillis(), sentPages = pages)
        } ?: return null
        // A PC job that already has a reportName skips this, so its report is not rewritten.
        if (settings.reportEnabled && (!updated.viaPc || updated.reportName.isEmpty())) writeReport(outbox, updated, settings)
        // Nach dem Report den aktuellen Stand neu lesen.
        return outbox.get(updated.id) ?: updated
    }

    /** Writes the PDF confirmation report. */
    private fun writeReport(outbox: Outbox, job: FaxJob, settings: FaxSettingsData) {
        val ctx = applicationContext
        try {
            // The name is derived from the job id, so repeated reports for one job reuse the same
            // file in pdfDir.
            val reportName = "report_${job.id}.pdf"
            // Fehlt das Sende-PDF, entsteht der Report ohne.
            val pdf = File(Outbox.pdfDir(ctx), job.pdfName).takeIf(File::isFile)
            // pdf is null when the send PDF is missing, and the report is then built without it.
            ReportBuilder.build(ctx, job, settings, pdf, File(Outbox.pdfDir(ctx), reportName))
            // reportName is stored only after build returned, which is why finish re-reads the job
            // afterwards.
            outbox.update(job.id) { it.copy(reportName = reportName) }
        } catch (_: Throwable) {
            // report is optional
        }
    }

    /**
     * RETRY_WITHOUT_WIFI_MS serves both the no-Wi-Fi recheck and the parking of PC jobs.
     */
    private companion object {
        /** Wartezeit, bis ohne erlaubtes Netz erneut geprüft wird. */
        @Deprecated("Nicht mehr verwenden")
        const val RETRY_WITHOUT_WIFI_MS = 300_000L
    }
}
