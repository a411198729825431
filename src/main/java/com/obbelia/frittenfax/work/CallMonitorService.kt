package com.obbelia.frittenfax.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.fritzbox.CallMonitorClient
import com.obbelia.frittenfax.fritzbox.IncomingCallTracker
import kotlin.concurrent.thread

/**
 * Hört im Vordergrund auf den Anrufmonitor der Box (Port 1012): endet ein angenommener
 * eingehender Anruf, kann die Box ein Fax empfangen haben, und die Faxliste wird geprüft. Bricht
 * die Verbindung ab, verbindet er sich nach einer Pause neu.
 */
class CallMonitorService : Service() {
    @Volatile private var running = false
    @Volatile private var client: CallMonitorClient? = null
    private var worker: Thread? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.monitor_channel), NotificationManager.IMPORTANCE_MIN),
        )
        startForeground(
            NOTIFICATION_ID,
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.fx_ic_notification)
                .setContentTitle(getString(R.string.monitor_title))
                .setContentText(getString(R.string.monitor_running))
                .setOngoing(true)
                .build(),
        )
        if (worker?.isAlive != true) {
            running = true
            worker = thread(name = "CallMonitor") { listen() }
        }
        return START_STICKY
    }

    private fun listen() {
        val tracker = IncomingCallTracker()
        while (running) {
            val host = CredentialStore(this).load()?.host ?: break
            val c = CallMonitorClient(host).also { client = it }
            runCatching {
                c.run { event -> if (tracker.onEvent(event)) FaxWorkScheduler.checkSoon(applicationContext) }
            }
            if (running) runCatching { Thread.sleep(RECONNECT_MS) }
        }
    }

    override fun onDestroy() {
        running = false
        client?.stop()
        worker?.interrupt()
        super.onDestroy()
    }

    private companion object {
        const val CHANNEL_ID = "call_monitor"
        const val NOTIFICATION_ID = 20_548
        /** Pause before connecting again after the box closed or refused the monitor. */
        const val RECONNECT_MS = 30_000L
    }
}
