/*
 * Sends one fax attempt through the box at host. It first renders the PDF, from page abSeite on,
 * into a cached TIFF with the header line drawn into the image. It then hands that TIFF to a
 * FaxCall and maps the call's result to a SendResult. Progress reaches onProgress as encoded
 * JobTexts, while call log lines go to last_call.log in the cache. cancel may come from another
 * thread: it sets a volatile flag that is checked before conversion and before dialing, and it
 * cancels whatever call is stored at that moment.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.AppLanguage
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.capi.FaxCall
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.fax.FaxTiff
import com.obbelia.frittenfax.fax.Kopfzeile
import java.io.File

/**
 * Versendet über eine Fritzbox ([host]) per CAPI: das PDF wird mit Kopfzeile
 * in ein TIFF gewandelt und dann mit [FaxCall] gesendet.
 */
class BoxFaxSender(
    context: Context,
    private val host: String,
    private val settings: FaxSettingsData,
) : FaxSender {
    private val context = context.applicationContext
    /**
     * Holds the running FaxCall only while it is in use, so that cancel can reach the live call;
     * it is cleared in finally.
     */
    @Volatile private var call: FaxCall? = null
    /**
     * Only cancel sets this, and nothing resets it, so after one cancel every later send on this
     * instance returns Cancelled.
     */
    @Volatile private var cancelled = false

    override fun cancel() {
        cancelled = true
        call?.cancel()
    }

    override fun send(number: String, pdf: File, abSeite: Int, onProgress: (String) -> Unit): SendResult {
        val tiff = File(context.cacheDir, "faxtiff/${pdf.nameWithoutExtension}.tif")
        val callLog = File(context.cacheDir, "faxtiff/last_call.log")
        callLog.parentFile?.mkdirs()
        // Everything after this appends, so deleting the log first leaves it holding only this
        // attempt's lines.
        callLog.delete()
        try {
            if (cancelled) return SendResult.Cancelled

            // 1) PDF ins TIFF wandeln, die Kopfzeile wird dabei ins Bild gezeichnet.
            onProgress(JobTexts.of(R.string.call_preparing))
            // An empty ident falls back to the calling number. The same value feeds the drawn
            // header and the CAPI call.
            val ident = settings.ident.ifEmpty { settings.callingNumber }
            val kopf = Kopfzeile.angaben(settings.header, ident, AppLanguage.effective(context))
            val umw = FaxTiff.fromPdfMitKopfzeile(pdf, tiff, kopf, abSeite)
            // Konnte die Kopfzeile nicht gezeichnet werden, setzt spandsp sie;
            // der Grund landet im Anruf-Log.
            umw.fehler?.let { why ->
                runCatching { callLog.appendText("Kopfzeile nicht gezeichnet ($why) \u2013 Kopfzeile von spandsp\n") }
            }
            val seiten = umw.gesamt
            // Turns the call's page count into document page numbers: with abSeite 3 the offset is
            // 2, so after the first page the progress reads 3 of seiten.
            val offset = abSeite - 1

            if (cancelled) return SendResult.Cancelled
            val c = FaxCall(host, settings.controller)
            // Stored before send starts so that a cancel during dialing or transfer reaches this
            // call.
            call = c
            if (cancelled) return SendResult.Cancelled
            val res = c.send(
                tiff,
                number,
                ident,
                // Kopfzeile nur an spandsp geben, wenn sie nicht schon im Bild steht.
                if (umw.kopfzeileImBild) "" else settings.header,
                settings.ecm,
                settings.modems,
                settings.callingNumber,
                listener = object : FaxCall.Listener {
                    override fun onState(state: FaxCall.State, pagesSent: Int) {
                        // Only these four states produce a progress text; all other states return
                        // without calling onProgress.
                        val s = when (state) {
                            FaxCall.State.CONNECTING -> JobTexts.of(R.string.call_connecting)
                            FaxCall.State.DIALING -> JobTexts.of(R.string.call_dialing, JobText.Str(number))
                            FaxCall.State.CONNECTED -> JobTexts.of(R.string.call_connected)
                            FaxCall.State.SENDING -> JobTexts.encode(
                                JobText.Plural("call_sending", seiten.coerceAtLeast(1),
                                    listOf(JobText.Num((pagesSent + offset).toLong()), JobText.Num(seiten.toLong())))
                            )
                            else -> return
                        }
                        onProgress(s)
                    }

                    override fun onLog(line: String) {
                        // Failures while writing the log are swallowed, so a full or missing cache
                        // cannot abort the call.
                        runCatching { callLog.appendText("$line\n") }
                    }
                },
            )
            val info = CallInfo(
                remoteIdent = res.remoteIdent,
                bitRate = res.bitRate,
                seconds = res.seconds,
            )
            // Success yields Sent with the pages transferred, and a CANCELLED end state yields
            // Cancelled. Anything else becomes Failed, with RetryPolicy deciding retry,
            // dead-number and ECM flags; the ECM flag is set only when ECM was enabled.
            return if (res.success) SendResult.Sent(res.pages, info)
            else if (res.state == FaxCall.State.CANCELLED) SendResult.Cancelled
            else SendResult.Failed(
                reason = JobTexts.encode(CallFailure.reason(res)),
                retryable = RetryPolicy.isRetryable(false, false,
                    res.capiReason, res.pages, res.t30Result),
                info = info,
                pages = res.pages,
                noFax = RetryPolicy.isNoFax(res.t30Result),
                ecmError = settings.ecm && RetryPolicy.isEcmError(res.t30Result),
            )
        } finally {
            // Runs on every exit, including the early Cancelled returns, so no stale call stays
            // cancellable and the TIFF never outlives the attempt.
            call = null
            tiff.delete()
        }
    }
}
