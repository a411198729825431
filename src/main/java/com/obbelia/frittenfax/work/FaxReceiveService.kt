/*
 * Runs in the foreground with one worker thread that reads the fax and SIP settings once, then
 * keeps a SipFaxReceiver listening and turns each fax it delivers into a local PDF through store.
 * The main thread and the worker share running, receiver and worker. Settings changed while the
 * service runs apply only after it is started anew, because listen reads them before its loop.
 */
package com.obbelia.frittenfax.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.capi.ReceivedFax
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.LocalFaxes
import com.obbelia.frittenfax.fax.SipFaxReceiver
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fax.SipPhoneGuard
import com.obbelia.frittenfax.fax.TiffToPdf
import com.obbelia.frittenfax.fritzbox.FaxFile
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking

/**
 * Empfängt im Vordergrund Faxe auf der eigenen SIP-Faxleitung ([SipFaxReceiver]): jedes Fax wird
 * eine PDF `app_<Zeit>_<Absender>.pdf` unter den lokalen Faxen ([LocalFaxes]), die Kennung der
 * Gegenstelle daneben. Über die Box empfangene Faxe meldet der Anrufmonitor; ohne SIP-Empfang endet
 * der Dienst. Fällt die Leitung weg, meldet er sich nach einer Pause neu an.
 */
class FaxReceiveService : Service() {
    @Volatile private var running = false
    @Volatile private var receiver: SipFaxReceiver? = null
    private var worker: Thread? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.receive_channel), NotificationManager.IMPORTANCE_MIN),
        )
        startForeground(
            NOTIFICATION_ID,
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.fx_ic_notification)
                .setContentTitle(getString(R.string.receive_title))
                .setContentText(getString(R.string.receive_running_sip))
                .setOngoing(true)
                .build(),
        )
        // The thread starts once per service instance; later start commands only renew the
        // foreground notification.
        if (worker == null) {
            running = true
            worker = thread(name = "FaxReceive") { listen() }
        }
        return START_STICKY
    }

    private fun listen() {
        val sipSettings = SipFaxSettings(this)
        val (settings, config, password) = runBlocking {
            Triple(FaxSettings(this@FaxReceiveService).load(), sipSettings.load(), sipSettings.password())
        }
        if (!SipPhoneGuard.receives(config)) {
            stopSelf()
            return
        }
        while (running) {
            // On mobile data the line is registered only if receiveMobile allows it; otherwise the
            // loop waits RETRY_MS and checks the network again.
            if (config.receiveMobile || isOnWifiOrVpn(this)) {
                // A fax call is refused while the phone part has a call; with no phone object the
                // line counts as free.
                val r = SipFaxReceiver(
                    this, config, password, settings.ident, settings.ecm, config.ringSeconds,
                    log = { Log.i(TAG, it) },
                    mayAccept = { FaxBridge.phone?.inCall() != true },
                ).also { receiver = it }
                runCatching { r.listen(File(cacheDir, "sipfax")) { store(it) } }
                    .onFailure { Log.w(TAG, "SIP-Empfang beendet: ${it.message}") }
            }
            // onDestroy interrupts this sleep; runCatching swallows the InterruptedException, and
            // the loop then sees running as false and ends.
            if (running) runCatching { Thread.sleep(RETRY_MS) }
        }
    }

    /** Legt [fax] als PDF unter den lokalen Faxen ab und meldet es; die Faxliste erfährt es gleich. */
    private fun store(fax: ReceivedFax) {
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        // Only the digits and + * # of the caller stay. A caller "+49 (30) 123" gives "+4930123",
        // so the name becomes app_<stamp>_+4930123.pdf, with _unvollstaendig before .pdf when the
        // fax was not completed; a caller without such characters leaves app_<stamp>_.pdf.
        val sender = fax.caller.filter { it.isDigit() || it in "+*#" }
        val name = "app_${stamp}_$sender${if (fax.completed) "" else "_unvollstaendig"}.pdf"
        val pdf = File(LocalFaxes.dir(this), name)
        val pages = TiffToPdf.convert(fax.tiffFile, pdf)
        // The ident file and the new-fax notification need at least one converted page; the TIFF
        // is deleted and the list check is scheduled either way.
        if (pages > 0 && fax.remoteStation.isNotBlank()) File(pdf.path + ".ident").writeText(fax.remoteStation)
        fax.tiffFile.delete()
        if (pages > 0) FaxNotifier.notifyNew(this, listOf(FaxFile(name, pdf.length(), pdf.lastModified())))
        FaxWorkScheduler.checkSoon(applicationContext)
    }

    override fun onDestroy() {
        running = false
        receiver?.stop()
        worker?.interrupt()
        super.onDestroy()
    }

    private companion object {
        const val TAG = "FaxReceive"
        const val CHANNEL_ID = "fax_receive"
        const val NOTIFICATION_ID = 20_549
        /** Pause before registering again after the line was lost or refused. */
        const val RETRY_MS = 30_000L
    }
}
