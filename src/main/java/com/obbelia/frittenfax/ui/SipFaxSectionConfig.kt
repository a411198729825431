package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.phone.T38Mode

/** Die SIP-Leitung aus den Feldern des Formulars; eine unlesbare Klingeldauer gilt als 8 s, sonst 0..30 s. */
internal fun sipFaxSectionConfig(
    server: MutableState<String>,
    user: MutableState<String>,
    authUser: MutableState<String>,
    proxy: MutableState<String>,
    secure: MutableState<Boolean>,
    t38: MutableState<T38Mode>,
    receive: MutableState<Boolean>,
    ring: MutableState<String>,
    receiveMobile: MutableState<Boolean>,
) = SipFaxConfig(
    server = server.value,
    user = user.value,
    authUser = authUser.value,
    proxy = proxy.value,
    secure = secure.value,
    t38 = t38.value,
    receive = receive.value,
    ringSeconds = ring.value.toIntOrNull()?.coerceIn(0, 30) ?: 8,
    receiveMobile = receiveMobile.value,
)
