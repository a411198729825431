package com.obbelia.frittenfax.fax

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import com.obbelia.frittenfax.capi.ReceivedFax
import com.obbelia.frittenfax.phone.SipCall
import com.obbelia.frittenfax.phone.SipUserAgent
import java.io.File
import kotlin.concurrent.thread

/**
 * Hört auf den eigenen SIP-Faxanschluss und empfängt eingehende Faxe selbstständig
 * per T.38 oder G.711.
 */
class SipFaxReceiver(
    context: Context,
    private val config: SipFaxConfig,
    private val password: String,
    private val ident: String,
    private val ecm: Boolean,
    /** Wie lange es klingeln darf, bevor das Fax angenommen wird (höchstens 30 s). */
    private val ringSeconds: Int,
    private val log: (String) -> Unit,
    /** Schutz gegen parallele Telefonate: `false` lehnt den Anruf ab. */
    private val mayAccept: () -> Boolean = { true },
    /** `true`: vor dem Empfang auf die Registrierung warten; eine 4xx-Antwort während
     *  des Betriebs beendet den Empfang mit einem Fehler. */
    private val requireRegistration: Boolean = true,
    /** Baut den SIP-Agenten für den Empfang. */
    private val makeAgent: () -> SipUserAgent = {
        SipUserAgent(
            config.account(password), { sipDnsServers(context) },
            log = log
        )
    },
) {

    // Written by stop() from another thread; the loop in listen() sees it within one 500 ms poll.
    @Volatile private var running = true
    @Volatile private var agent: SipUserAgent? = null
    private val app = context.applicationContext

    /** Lokaler SIP-Port (oder 0). */
    val localSipPort get() = agent?.localSipPort ?: 0

    /**
     * Blockiert und nimmt eingehende Faxanrufe an – bis [stop] aufgerufen wird.
     * Fehler beim Start oder bei der Registrierung werden geworfen.
     */
    fun listen(workDir: File, onFax: (ReceivedFax) -> Unit) {
        workDir.mkdirs()
        val ua = makeAgent()
        // Published before start() so stop() and localSipPort can reach the agent during the
        // registration wait.
        agent = ua
        // Eingehender Anruf = Faxversuch → im eigenen Thread empfangen.
        ua.setOnIncoming { call ->
            thread(name = "sipfax-empfang", isDaemon = true) { handle(call, workDir, onFax) }
        }
        if (!ua.start()) throw IllegalStateException(ua.regText)
        // Waits up to 15 s; the agent is stopped before throwing so it does not keep running.
        if (requireRegistration && !ua.waitRegistered(15_000)) {
            ua.stop(1_000)
            throw IllegalStateException(ua.regText)
        }
        log("SIP-Empfang bereit: ${ua.regText}")
        // Registrierung verloren und vom Server mit 4xx abgelehnt → Empfang abbrechen.
        while (running) {
            Thread.sleep(500)
            if (requireRegistration && !ua.registered) {
                // Only a 4xx rejection ends reception; other failed registrations keep the loop
                // running.
                if (ua.regCode in 400..499) {
                    ua.stop(1_000)
                    throw IllegalStateException(ua.regText)
                }
            }
        }
        ua.stop(2000)
    }

    fun stop() {
        running = false
        agent?.stop(1000)
    }

    private fun handle(call: SipCall, workDir: File, onFax: (ReceivedFax) -> Unit) {
        // Anrufernummer fürs Log; ohne Freigabe durch mayAccept() wird nicht angenommen.
        val rawCaller = call.assertedNumber.ifEmpty { call.remoteNumber }
        log("SIP: Anruf von ${rawCaller.ifEmpty { "unbekannt" }}")
        // 480 Temporarily Unavailable when another call already blocks the line.
        if (!mayAccept()) {
            call.reject(480)
            return
        }
        // Erst klingeln lassen, dann erneut prüfen, ob angenommen werden darf.
        val ringUntil = System.currentTimeMillis() + ringSeconds.coerceIn(0, 30) * 1000L
        while (System.currentTimeMillis() < ringUntil && !call.ended) Thread.sleep(50)
        if (call.ended) {
            log("SIP: Anrufer hat vor dem Annehmen aufgelegt")
            return
        }
        // Checked again because a phone call may have started while it was ringing.
        if (!mayAccept()) {
            log("SIP: das Telefon der App klingelt oder ist im Gespräch – Fax nimmt nicht an")
            call.reject(486)
            return
        }
        call.setT38Mode(config.t38)
        call.answer()
        // Auf die Bestätigung des Anrufers warten, höchstens 10 s.
        val connectUntil = System.currentTimeMillis() + 10_000
        while (call.state != SipCall.State.CONNECTED && !call.ended &&
            System.currentTimeMillis() < connectUntil) Thread.sleep(20)
        // Reached when the caller hangs up or the 10 s limit runs out.
        if (call.state != SipCall.State.CONNECTED) {
            log("SIP: keine Bestätigung des Anrufers")
            call.hangup()
            return
        }
        val out = File(workDir, "sip_${System.currentTimeMillis()}.tif")
        val pm = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wake = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FrittenFax:sipfax")
        // WLAN wach halten, damit die Faxdaten in Echtzeit ankommen; der
        // Low-Latency-Modus gibt es erst ab Android 10.
        val wifiLock = runCatching {
            val wm = app.getSystemService(WifiManager::class.java)!!
            @Suppress("DEPRECATION")
            val mode = if (Build.VERSION.SDK_INT >= 29)
                WifiManager.WIFI_MODE_FULL_LOW_LATENCY else WifiManager.WIFI_MODE_FULL_HIGH_PERF
            // Not reference-counted, so the single release in finally frees it.
            wm.createWifiLock(mode, "FrittenFax:sipfax").apply { setReferenceCounted(false) }
        }.getOrNull()
        val started = System.currentTimeMillis()
        try {
            // The 40 min cap (2,400,000 ms) releases the wake lock even if the session never
            // returns.
            wake.acquire(40 * 60 * 1000L)
            wifiLock?.acquire()
            val session = SipFaxSession(
                call,
                false,
                out,
                ident,
                "",
                ecm,
                0,
                log,
                timeoutSecs = 30,
            )
            val result = session.run()
            log("SIP-Empfang: ${result.pages} Seite(n), " +
                "${if (result.usedT38) "T.38" else "G.711"}, Ergebnis ${result.result}")
            // Faxes with pages are delivered even if incomplete, flagged by completed; results
            // without pages lose their file.
            if (result.pages > 0 && out.isFile) {
                onFax(ReceivedFax(
                    tiffFile = out,
                    pages = result.pages,
                    completed = result.done && result.result == 0,
                    remoteStation = result.remoteIdent,
                    caller = rawCaller,
                    bitRate = result.bitRate,
                    secs = ((System.currentTimeMillis() - started) / 1000).toInt(),
                ))
            } else {
                out.delete()
            }
        } finally {
            if (wake.isHeld) wake.release()
            if (wifiLock?.isHeld == true) wifiLock.release()
        }
    }
}
