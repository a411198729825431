// Stands in for the phone's home network, for every test and the start (src/test/resources/robolectric.properties
// names it as the application): no box answers at the usual addresses the box finder tries beside the gateways
// (fritz.box, 192.168.178.1), so no run calls them; the network's gateway is the router stand-in where one runs
// ([gateway]), as a phone's Wi-Fi names the box. The active network is that Wi-Fi.
package device

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.NetworkCapabilities
import android.net.RouteInfo
import com.obbelia.softstringsphone_pro.fritzbox.BoxDiscovery
import java.net.InetAddress
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class PhoneNetwork : Application() {
    override fun onCreate() {
        super.onCreate()
        BoxDiscovery.usualHosts = emptyList()
        val cm = getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
    }

    companion object {
        /** The active network's default route goes through [host]. */
        fun gateway(context: Context, host: String) {
            val cm = context.getSystemService(ConnectivityManager::class.java)!!
            shadowOf(cm).setLinkProperties(cm.activeNetwork, LinkProperties().apply { addRoute(RouteInfo(InetAddress.getByName(host))) })
        }
    }
}
