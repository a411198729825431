package com.obbelia.frittenfax.phone

/**
 * A SIP account: the registrar [server] (domain, optionally `host:port`), the user, the login name
 * ([authUser], empty = [user]) and password, an optional outbound [proxy], and [secure] for SIP over
 * TLS with SRTP.
 */
data class SipAccount(
    val server: String,
    val user: String,
    val password: String,
    val authUser: String = "",
    val proxy: String = "",
    val secure: Boolean = false,
    val displayName: String = "",
) {
    /** Keeps the password out of logs. */
    override fun toString() = "SipAccount($user@$server, proxy=$proxy, secure=$secure)"
}
