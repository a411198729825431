package com.obbelia.frittenfax.work

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Startet oder beendet den Faxempfangs-Dienst nach den gespeicherten Einstellungen ([syncReceive]). */
object ReceiveScheduler {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun sync(context: Context) {
        val app = context.applicationContext
        scope.launch { syncReceive(app) }
    }
}
