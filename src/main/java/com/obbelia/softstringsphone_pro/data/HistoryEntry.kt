package com.obbelia.softstringsphone_pro.data

/** One call in the app's own call history ([CallHistory]). */
data class HistoryEntry(
    val number: String,
    val name: String,
    val at: Long,
    val durationMs: Long,
    /** The route the call went over ([com.obbelia.softstringsphone_pro.phone.PhoneRoute] name). */
    val route: String,
    val incoming: Boolean,
    val callId: Long = 0,
    val hasNotes: Boolean = false,
    val blocked: Boolean = false,
) {
    /** The call was answered: only a connected call has a duration. */
    val connected: Boolean
        get() = durationMs > 0
}
