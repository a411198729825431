package com.obbelia.frittenfax

/** Das SIP-Konto, mit dem die Telefon-App telefoniert: Server (Domain, auch `host:port`) und Benutzer. */
data class PhoneSipAccount(val server: String, val user: String)
