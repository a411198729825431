package com.obbelia.frittenfax.data

/** Ein Empfänger im [RecipientBook]. */
data class Recipient(
    val number: String,
    val name: String = "",
    val favorite: Boolean = false,
    /** Zuletzt an ihn gesendet (0 = nie). */
    val lastUsed: Long = 0,
    val company: String = "",
    val note: String = "",
    val updatedAt: Long = 0,
) {
    /** Wie er in Listen heißt: der Name, sonst die Nummer. */
    val title: String get() = name.ifBlank { number }
}
