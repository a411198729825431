package com.obbelia.frittenfax.data

/** Ein Absenderprofil: Rufnummer, Kopfzeile und Kennung unter einem Namen, mit Deckblatt-Profil. */
data class SenderProfile(
    val id: String,
    val name: String,
    val callingNumber: String,
    val header: String,
    val ident: String,
    val coverProfile: String,
)
