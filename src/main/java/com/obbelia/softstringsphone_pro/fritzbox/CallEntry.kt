package com.obbelia.softstringsphone_pro.fritzbox

/** One row of the box's call list (TR-064 GetCallList), fields as the box writes them. */
data class CallEntry(
    val id: String,
    val type: Type,
    val number: String,
    val name: String,
    /** The box's device that took or made the call ("Telefon", "Faxempfang", …). */
    val device: String,
    /** "dd.MM.yy HH:mm". */
    val date: String,
    /** "h:mm". */
    val duration: String,
) {
    enum class Type { INCOMING, OUTGOING, MISSED, REJECTED, OTHER }

    /** The call went to or came from the box's fax function. */
    val isFaxDevice: Boolean
        get() = device.contains("fax", ignoreCase = true)
}
