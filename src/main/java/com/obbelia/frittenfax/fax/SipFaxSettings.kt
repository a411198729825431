package com.obbelia.frittenfax.fax

import android.content.Context
import android.net.ConnectivityManager
import java.net.InetAddress

/** DNS-Server des aktiven Netzes (leer, wenn unbekannt). */
fun sipDnsServers(context: Context): List<InetAddress> {
    // Any exception or missing link properties yield an empty list.
    return try {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return emptyList()
        cm.getLinkProperties(cm.activeNetwork)?.dnsServers ?: emptyList()
    } catch (_: Exception) {
        emptyList()
    }
}
