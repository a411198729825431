package com.obbelia.frittenfax.fritzbox

/**
 * Ein Ereignis des Anrufmonitors der Box: Art, Verbindungs-ID und, bei DISCONNECT, die Dauer in
 * Sekunden.
 */
data class CallEvent(val type: Type, val connectionId: String, val duration: Int) {
    /** Die Wörter, die der Anrufmonitor schickt. */
    enum class Type { RING, CALL, CONNECT, DISCONNECT }
}
