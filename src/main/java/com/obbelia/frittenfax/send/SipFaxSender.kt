/*
 * Sends a PDF as a fax over a SIP call. The PDF is first turned into a TIFF with a header line.
 * Then a SIP user agent is registered, the number is dialled, and the code waits while the call
 * rings until it connects. A T.30 session then runs over the connected call, and its outcome is
 * mapped to a SendResult. The volatile fields call and cancelled are shared with cancel(), so
 * another thread can stop the job while it is ringing or transmitting. The finally block stops the
 * agent and deletes the TIFF on every path.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.AppLanguage
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fax.FaxTiff
import com.obbelia.frittenfax.fax.Kopfzeile
import com.obbelia.frittenfax.fax.NativeFax
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipFaxSession
import com.obbelia.frittenfax.fax.sipDnsServers
import com.obbelia.frittenfax.phone.SipCall
import com.obbelia.frittenfax.phone.SipUserAgent
import java.io.File

/**
 * Der [FaxSender], der über einen SIP-Account faxt.
 *
 * Steht die Kopfzeile schon im Bild ([FaxTiff.Umwandlung.kopfzeileImBild]), wird
 * an spandsps T.30 kein Kopf mehr gereicht – sonst stünde er doppelt.
 */
class SipFaxSender(
    context: Context,
    private val settings: FaxSettingsData,
    private val config: SipFaxConfig,
    private val password: String,
    /** Baut den SIP-Stack aus Konfiguration, Passwort und Protokollfunktion. */
    private val makeAgent: (SipFaxConfig, String, (String) -> Unit) -> SipUserAgent = { c, pw, log ->
        SipUserAgent(
            account = c.account(pw),
            dns = { sipDnsServers(context) },
            log = log,
        )
    },
) : FaxSender {

    // Keeps only the application context, because this sender holds on to it for the whole send.
    private val context = context.applicationContext

    /** Der laufende Anruf, [cancel] muss ihn abbrechen können. */
    @Volatile private var call: SipCall? = null

    // Nothing ever resets this flag, so once cancel() has run, every later send returns Cancelled
    // at its first check.
    @Volatile private var cancelled = false

    // The flag is set before hanging up, so any step that sees the hangup already finds cancelled
    // true. If no call exists yet, only the flag acts, and the next checkpoint picks it up.
    override fun cancel() {
        cancelled = true
        call?.hangup()
    }

    override fun send(
        number: String,
        pdf: File,
        abSeite: Int,
        onProgress: (String) -> Unit,
    ): SendResult {
        // The TIFF name comes from the PDF name, for example brief.pdf becomes faxtiff/brief.tif
        // in the cache directory.
        val tiff = File(context.cacheDir, "faxtiff/${pdf.nameWithoutExtension}.tif")
        val diag = File(context.cacheDir, "faxtiff/last_call.log")
        // This also creates the directory the TIFF is written into. Deleting the log first means
        // it only ever holds the latest attempt.
        diag.parentFile?.mkdirs()
        diag.delete()
        // runCatching makes sure a failed log write can never abort the send.
        fun log(z: String) = runCatching { diag.appendText(z + "\n") }
        val gestartet = System.currentTimeMillis()
        var agent: SipUserAgent? = null
        try {
            if (cancelled) return SendResult.Cancelled

            onProgress(JobTexts.of(R.string.call_preparing))
            // An empty ident falls back to the calling number. The same value goes into the drawn
            // header and into the T.30 session.
            val ident = settings.ident.ifEmpty { settings.callingNumber }
            val bild = FaxTiff.fromPdfMitKopfzeile(
                pdf,
                tiff,
                Kopfzeile.angaben(
                    settings.header,
                    ident,
                    AppLanguage.effective(context),
                ),
                abSeite,
            )
            bild.fehler?.let { log("Kopfzeile nicht gezeichnet ($it) – Kopfzeile von spandsp") }
            val insgesamt = bild.gesamt
            // Die Sitzung zählt ab 1, angezeigt wird ab [abSeite].
            val versatz = abSeite - 1

            if (cancelled) return SendResult.Cancelled

            onProgress(JobTexts.of(R.string.call_sip_registering))
            val u = makeAgent(config, password) { log(it) }
            agent = u
            // A failed start because of homeNoTls gets its own message and is not retried.
            // Otherwise the registration code is used, or 503 when none is positive.
            if (!u.start()) {
                return if (u.homeNoTls) {
                    homeNoTls()
                } else {
                    val code = u.regCode.takeIf { it > 0 } ?: 503
                    failed(code)
                }
            }
            // If registration is not confirmed in time, the result is 408 unless the agent
            // reported a positive code.
            if (!u.waitRegistered(10_000)) {
                val code = u.regCode.takeIf { it > 0 } ?: 408
                return failed(code)
            }

            val ziel = FaxNumbers.forSip(number, settings.dialPrefix)
            onProgress(JobTexts.of(R.string.call_dialing, JobText.Str(ziel)))
            val c = u.placeCall(ziel, config.t38)
            call = c

            // Klingeln, bis abgenommen, abgebrochen oder die Zeit um ist.
            val klingeln = System.currentTimeMillis()
            var meldet = false
            // This loop polls every 50 ms and drains call events into the log on each pass, so
            // nothing queued while ringing is lost.
            while (c.state == SipCall.State.CALLING || c.state == SipCall.State.RINGING) {
                run {
                    var z = c.events.poll()
                    while (z != null) { log(z); z = c.events.poll() }
                }
                if (cancelled) { c.hangup(); return SendResult.Cancelled }
                // Das Klingeln nur einmal melden.
                if (c.state == SipCall.State.RINGING && !meldet) {
                    onProgress(JobTexts.of(R.string.call_sip_ringing, JobText.Str(ziel)))
                    meldet = true
                }
                // The limit counts from placing the call, not from the first ring. Reaching it
                // hangs up and fails with 408.
                if (System.currentTimeMillis() - klingeln > RING_TIMEOUT_MS) {
                    c.hangup()
                    return failed(408)
                }
                Thread.sleep(50)
            }
            // Events queued after the state changed are written out before the result is judged.
            while (true) {
                val z = c.events.poll() ?: break
                log(z)
            }
            if (c.state != SipCall.State.CONNECTED) {
                // A call that ended because of cancel() counts as Cancelled, not as a SIP failure.
                if (cancelled) return SendResult.Cancelled
                return failed(c.code)
            }
            onProgress(JobTexts.of(R.string.call_connected))
            var letzteSeite = -1
            // If the image already carries the header, an empty one is passed, so the page does
            // not show two headers.
            val kopfzeile = if (bild.kopfzeileImBild) "" else settings.header
            val e = SipFaxSession(
                c,
                true,
                tiff,
                ident,
                kopfzeile,
                settings.ecm,
                settings.modems,
                { log(it) },
                { cancelled },
                30,
                { s, _ ->
                    // Fortschritt nur bei einer neuen Seite melden.
                    if (s != letzteSeite) {
                        letzteSeite = s
                        onProgress(
                            JobTexts.encode(
                                JobText.Plural(
                                    "call_sending",
                                    insgesamt.coerceAtLeast(1),
                                    listOf(JobText.Num((s + versatz).toLong()), JobText.Num(insgesamt.toLong())),
                                ),
                            ),
                        )
                    }
                },
            ).run()
            // The transport used is recorded in CallInfo and in the log.
            val weg = if (e.usedT38) "T.38" else "G.711"
            log("Übertragen per $weg")

            val gegenstelle = e.remoteIdent
            val datenrate = e.bitRate
            // The duration is in whole seconds from the start of send, so it includes rendering
            // and registration.
            val info = CallInfo(gegenstelle, datenrate, ((System.currentTimeMillis() - gestartet) / 1000).toInt(), weg)

            // The order of the branches matters: cancellation wins over any result, success needs
            // done with result 0, and a timeout is checked before other finished sessions.
            return when {
                cancelled -> SendResult.Cancelled

                e.done && e.result == 0 -> SendResult.Sent(e.pages, info)

                e.timedOut -> SendResult.Failed(
                    JobTexts.encode(JobTexts.res(R.string.call_sip_timeout)),
                    false,
                    info,
                    e.pages,
                )

                // Whether to retry depends on the pages sent and the T.30 code. The ECM-error flag
                // is only set when ECM was enabled.
                e.done -> {
                    val code = e.result
                    SendResult.Failed(
                        JobTexts.encode(
                            JobTexts.res(
                                R.string.call_t30_failed,
                                JobTexts.res(CallFailure.t30Res(code)),
                                JobText.Num(code.toLong()),
                            ),
                        ),
                        RetryPolicy.isRetryable(false, false, 0, e.pages, e.result),
                        info,
                        e.pages,
                        RetryPolicy.isNoFax(e.result),
                        settings.ecm && RetryPolicy.isEcmError(e.result),
                    ).also { log("T.30: ${NativeFax.completionText(e.result)}") }
                }

                else -> {
                    // The session stopped without finishing, so the call's SIP code is the reason.
                    // A retry is offered only if no page got through.
                    val s = JobTexts.encode(CallFailure.sipAfterConnect(c.code))
                    SendResult.Failed(
                        s,
                        e.pages == 0,
                        info,
                        e.pages,
                    )
                }
            }
        } finally {
            // Clearing call stops a later cancel() from hanging up a call that has already ended.
            call = null
            agent?.stop(2000)
            tiff.delete()
        }
    }

    /** Fehlschlag mit dem SIP-Code als Grund; ob wiederholt wird, entscheidet der Code. */
    private fun failed(code: Int): SendResult.Failed = SendResult.Failed(
        JobTexts.encode(CallFailure.sipReason(code)),
        RetryPolicy.isSipRetryable(code),
    )

    // Returned when the agent reports homeNoTls. It is never retried, because the setup has to
    // change first.
    private fun homeNoTls(): SendResult.Failed = SendResult.Failed(
        JobTexts.of(R.string.call_sip_not_configured),
        false,
    )

    // 90,000 ms is 90 seconds of ringing at most, measured from when placeCall returns.
    companion object {
        /** Wie lange es höchstens klingeln darf. */
        const val RING_TIMEOUT_MS = 90_000L
    }
}
