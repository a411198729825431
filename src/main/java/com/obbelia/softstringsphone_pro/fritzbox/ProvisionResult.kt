package com.obbelia.softstringsphone_pro.fritzbox

/** The SIP login of the IP phone the box now keeps for this app. */
data class ProvisionResult(val username: String, val password: String)
