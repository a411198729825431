package com.obbelia.frittenfax.data

/** Ein Deckblatt-Profil: Firmenzeile und Fußzeile unter einem Namen; leere [id] = neu. */
data class CoverProfile(val id: String, val name: String, val company: String, val footer: String)
