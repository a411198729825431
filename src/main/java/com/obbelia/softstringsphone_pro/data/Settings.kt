package com.obbelia.softstringsphone_pro.data

import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.softstringsphone_pro.phone.DEFAULT_HIDE_CODE_CAPI
import com.obbelia.softstringsphone_pro.phone.DEFAULT_HIDE_CODE_SIP
import com.obbelia.softstringsphone_pro.phone.PhoneRoute

/**
 * The phone app's settings as [SettingsStore] keeps them. The order of the fields is fixed:
 * the settings screens copy them by position.
 */
data class Settings(
    val boxHost: String = "",
    val boxUser: String = "",
    val boxPassword: String = "",
    /** SHA-256 fingerprint of the box's TLS certificate (colon-hex), learned on the first login;
     *  empty = not yet known. */
    val boxCertPin: String = "",
    val route: PhoneRoute = PhoneRoute.BOX,
    /** CAPI controller of the box: 5 is the internet line (SIP trunk), 1-4 ISDN/analogue. */
    val controller: Int = 5,
    val callingNumber: String = "",
    val sipServer: String = "",
    val sipUser: String = "",
    val sipAuthUser: String = "",
    val sipProxy: String = "",
    val sipPassword: String = "",
    val sipSecure: Boolean = true,
    val countryCode: String = "49",
    val dialPrefix: String = "",
    val setupDone: Boolean = false,
    val acceptCalls: Boolean = false,
    val sipDisplayName: String = "",
    val hideNumber: Boolean = false,
    val hideCodeCapi: String = DEFAULT_HIDE_CODE_CAPI,
    val hideCodeSip: String = DEFAULT_HIDE_CODE_SIP,
) {
    /** The box login, or null while no box host is set. */
    val box: FritzCredentials?
        get() = if (boxHost.isBlank()) null else FritzCredentials(boxHost, boxUser, boxPassword)

    /** A box to talk to is set (the demo host counts). */
    val hasBox: Boolean
        get() = boxHost.isNotBlank()

    /** Server, user and password of the SIP account are filled in. */
    val sipComplete: Boolean
        get() = sipServer.isNotBlank() && sipUser.isNotBlank() && sipPassword.isNotBlank()

    /** The demo: no real box, no real calls. */
    val isDemo: Boolean
        get() = route == PhoneRoute.DEMO || Demo.isDemoHost(boxHost)

    /** The same settings with the stray blanks around hosts, names and codes removed. */
    fun sanitized(): Settings = copy(
        boxHost = boxHost.trim(),
        boxUser = boxUser.trim(),
        boxCertPin = boxCertPin.trim(),
        callingNumber = callingNumber.trim(),
        sipServer = sipServer.trim(),
        sipUser = sipUser.trim(),
        sipAuthUser = sipAuthUser.trim(),
        sipProxy = sipProxy.trim(),
        countryCode = countryCode.trim(),
        dialPrefix = dialPrefix.trim(),
        sipDisplayName = sipDisplayName.trim(),
        hideCodeCapi = hideCodeCapi.trim(),
        hideCodeSip = hideCodeSip.trim(),
    )
}
