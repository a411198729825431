package com.obbelia.frittenfax.fritzbox

/** Ein Eintrag der Anrufliste der Box, so wie sie ihn liefert (Datum im Box-Format "dd.MM.yy HH:mm"). */
data class CallEntry(
    val id: String,
    val type: Type,
    val number: String,
    val name: String,
    val device: String,
    val date: String,
    val duration: String,
) {
    enum class Type { INCOMING, OUTGOING, MISSED, REJECTED, OTHER }

    /** Lief der Anruf über ein Faxgerät der Box (Faxempfang oder Faxweiche)? */
    val isFaxDevice: Boolean get() = device.contains("fax", ignoreCase = true)
}
