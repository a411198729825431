package com.obbelia.frittenfax.fritzbox

/** Login to a FRITZ!Box: its host name or address, the box user (may be blank) and password.
 *  The phone app uses this same class for its box login. */
data class FritzCredentials(
    val host: String,
    val user: String,
    val password: String,
)
