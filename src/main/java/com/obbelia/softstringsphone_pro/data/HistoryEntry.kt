package com.obbelia.softstringsphone_pro.data

/** One past call in [CallHistory]. */
data class HistoryEntry(
    val number: String,
    val name: String,
    val at: Long,
    /** Talk time; 0 when the call never connected. */
    val durationMs: Long,
    /** The [com.obbelia.softstringsphone_pro.phone.PhoneRoute] name the call took. */
    val route: String,
    val incoming: Boolean,
    val callId: Long = 0,
    val hasNotes: Boolean = false,
    val blocked: Boolean = false,
) {
    /** Whether the call was answered: only connected calls have talk time. */
    val connected: Boolean get() = durationMs > 0
}
