package com.obbelia.frittenfax.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.phone.T38Mode

import com.obbelia.frittenfax.fax.sipDnsServers

/**
 * Registration check against the current form (saved or not) with the
 * given password. The result carries the carrier-NAT note; the DNS
 * servers for name resolution come from [sipDnsServers].
 */
internal fun Context.registrationCheck(
    pw: String, server: MutableState<String>, user: MutableState<String>,
    authUser: MutableState<String>, proxy: MutableState<String>, secure: MutableState<Boolean>,
    t38: MutableState<T38Mode>, receive: MutableState<Boolean>, ring: MutableState<String>,
    receiveMobile: MutableState<Boolean>,
): String = checkRegistration(
    sipFaxConfig(server, user, authUser, proxy, secure, t38, receive, ring, receiveMobile),
    pw,
    getString(R.string.sipfax_check_nat),
    { sipDnsServers() },
)
