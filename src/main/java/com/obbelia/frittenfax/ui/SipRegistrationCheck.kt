package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.sipDnsServers
import com.obbelia.frittenfax.phone.T38Mode

/** Checks SIP registration with the values currently entered in the form and the given [pw]. */
internal fun checkSipRegistration(
    pw: String,
    context: Context,
    server: MutableState<String>,
    user: MutableState<String>,
    authUser: MutableState<String>,
    proxy: MutableState<String>,
    secure: MutableState<Boolean>,
    t38: MutableState<T38Mode>,
    receive: MutableState<Boolean>,
    ring: MutableState<String>,
    receiveMobile: MutableState<Boolean>
): String = checkRegistration(
    sipFaxSectionConfig(
        server, user, authUser, proxy, secure, t38, receive, ring, receiveMobile
    ),
    pw,
    context.getString(R.string.sipfax_check_nat),
    context.getString(R.string.sipfax_home_no_tls)
) { sipDnsServers(context) }
