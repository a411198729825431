package com.obbelia.softstringsphone_pro.phone

import com.obbelia.softstringsphone_pro.R

/**
 * What blocks a call right now, and the text resource describing it.
 */
object Reachability {

    /** The trouble that blocks a call, if any — null = all good. */
    fun trouble(ready: ReadyState?): Trouble? = when (ready) {
        // Only these three states block; every other state and null give no trouble.
        ReadyState.AUTH -> Trouble.LOGIN
        ReadyState.NO_SERVER -> Trouble.NO_SERVER
        ReadyState.TLS -> Trouble.TLS
        else -> null
    }

    /** A one-line hint for the trouble. */
    fun text(t: Trouble): Int = when (t) {
        // Exhaustive, so a new Trouble needs a hint here.
        Trouble.LOGIN -> R.string.trouble_login
        Trouble.NO_SERVER -> R.string.trouble_no_server
        Trouble.TLS -> R.string.trouble_tls
    }
}
