package com.obbelia.frittenfax.fritzbox

/**
 * Tracks live call events and reports when an answered incoming call ends. Only connections
 * that rang and weren't followed by a CALL event count as incoming.
 */
class IncomingCallTracker {
    private val incoming = HashSet<String>()
    private val answered = HashSet<String>()

    /** Feeds one parsed event; returns true iff an answered incoming call just ended. */
    fun onEvent(e: CallEvent): Boolean = when (e.type) {
        CallEvent.Type.RING -> { incoming += e.connectionId; false }
        // A CALL marks the connection as outgoing, so a later CONNECT or DISCONNECT on that id is
        // not counted.
        CallEvent.Type.CALL -> { incoming -= e.connectionId; false }
        CallEvent.Type.CONNECT -> { if (e.connectionId in incoming) answered += e.connectionId; false }
        CallEvent.Type.DISCONNECT -> {
            val endedAnswered = e.connectionId in incoming && e.connectionId in answered
            // Both sets are cleared on every DISCONNECT, so a reused connection id starts with no
            // state.
            incoming -= e.connectionId
            answered -= e.connectionId
            endedAnswered
        }
    }
}
