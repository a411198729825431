package com.obbelia.softstringsphone_pro.fritzbox

/** An IP phone account of the box (X_VoIP client list). */
data class IpPhone(
    val index: Int,
    val username: String,
    val registrar: String,
    val phoneName: String,
    val clientId: String,
    val outgoing: String,
    val internalNumber: String,
)
