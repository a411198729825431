package com.obbelia.frittenfax.fritzbox

/** Zugang zur FRITZ!Box: Adresse (Name oder IP), Benutzer und Kennwort. */
data class FritzCredentials(val host: String, val user: String, val password: String)
