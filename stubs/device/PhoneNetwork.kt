// Stands in for the phone's home network, for every test and the start (src/test/resources/robolectric.properties
// names it as the application): no box answers at the usual addresses the box finder tries beside the gateways
// (fritz.box, 192.168.178.1), so no run calls them; the network's gateway is the router stand-in where one runs
// ([gateway]), as a phone's Wi-Fi names the box. The active network is that Wi-Fi, with the internet behind it; like the
// phone's connectivity service ([PhoneConnectivity], named in robolectric.properties), it tells each new default-network
// callback of itself at once (so WorkManager's network constraint is met).
package device

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.RouteInfo
import android.os.Handler
import android.os.Looper
import com.obbelia.softstringsphone_pro.fritzbox.BoxDiscovery
import java.net.InetAddress
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetworkCapabilities

class PhoneNetwork : Application() {
    override fun onCreate() {
        super.onCreate()
        BoxDiscovery.usualHosts = emptyList()
        val cm = getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { caps ->
                shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                    NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
                    NetworkCapabilities.NET_CAPABILITY_NOT_VPN, NetworkCapabilities.NET_CAPABILITY_NOT_METERED,
                    NetworkCapabilities.NET_CAPABILITY_NOT_VCN_MANAGED)
                    .forEach { shadowOf(caps).addCapability(it) }
            })
    }

    companion object {
        /** The active network's default route goes through [host]. */
        fun gateway(context: Context, host: String) {
            val cm = context.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply { addRoute(RouteInfo(InetAddress.getByName(host))) })
        }
    }
}

/** The phone's connectivity service: a new default-network callback hears of the active network, its capabilities and that it is not blocked. */
@Implements(ConnectivityManager::class)
class PhoneConnectivity : ShadowConnectivityManager() {
    @Implementation
    override fun registerDefaultNetworkCallback(callback: ConnectivityManager.NetworkCallback, handler: Handler?) {
        super.registerDefaultNetworkCallback(callback, handler)
        val network = activeNetwork ?: return
        val caps = getNetworkCapabilities(network) ?: return
        (handler ?: Handler(Looper.getMainLooper())).post {
            callback.onAvailable(network)
            callback.onCapabilitiesChanged(network, caps)
            callback.onBlockedStatusChanged(network, false)
        }
    }
}
