package com.obbelia.softstringsphone_pro.phone

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.Uri
import com.obbelia.softstringsphone_pro.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The VPN to the home router (the box's WireGuard connection in the WireGuard app): whether it
 * runs, and the way to the app. Calls from outside the home network go through it.
 */
object RouterVpn {
    /** The VPN app the box's VPN guide sets up. */
    private const val PACKAGE = "com.wireguard.android"

    data class Status(val running: Boolean)

    private val _status = MutableStateFlow(Status(false))
    val status: StateFlow<Status> = _status.asStateFlow()

    private val vpns = mutableSetOf<Network>()
    private var watching = false

    /** Follows the device's VPN networks from now on (once per process). */
    @Synchronized
    fun watch(context: Context) {
        if (watching) return
        val cm = context.applicationContext.getSystemService(ConnectivityManager::class.java) ?: return
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        runCatching {
            cm.registerNetworkCallback(request, object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = changed { vpns += network }
                override fun onLost(network: Network) = changed { vpns -= network }
            })
            watching = true
        }
    }

    private fun changed(block: () -> Unit) {
        synchronized(vpns) {
            block()
            _status.value = Status(vpns.isNotEmpty())
        }
    }

    fun installed(context: Context): Boolean =
        runCatching { context.packageManager.getPackageInfo(PACKAGE, 0) }.isSuccess

    /** Opens the VPN app, or its store page when it is missing. */
    fun open(context: Context) {
        val launch = context.packageManager.getLaunchIntentForPackage(PACKAGE)
        if (launch == null) {
            install(context)
            return
        }
        runCatching { context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    /** Opens the VPN app's page in the app store. */
    fun install(context: Context) {
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.vpn_app_store_uri)))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
        }
    }
}
