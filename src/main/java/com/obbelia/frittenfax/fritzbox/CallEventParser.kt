/*
 * Turns one semicolon-separated call monitor line into a CallEvent, or returns null when the line
 * cannot be read.
 */
package com.obbelia.frittenfax.fritzbox

object CallEventParser {
    fun parse(line: String): CallEvent? {
        val f = line.trim().split(';')
        if (f.size < 3) return null
        val type = CallEvent.Type.entries.firstOrNull { it.name == f[1] } ?: return null
        val duration = if (type == CallEvent.Type.DISCONNECT)
            // Only DISCONNECT lines carry a duration; a missing or non-numeric fourth field gives
            // 0.
            f.getOrNull(3)?.trim()?.toIntOrNull() ?: 0 else 0
        return CallEvent(type, f[2].trim(), duration)
    }
}
