package com.obbelia.frittenfax.voice

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Where the screens on show offer their spoken commands to the voice agent, and where the agent
 * and the text fields meet: the focused field ([focused]) is what dictation writes into.
 */
object VoiceHub {
    /** A screen's command handler: the reply, or null when the text is not for it. */
    fun interface Agent {
        fun handle(text: String, normalized: String): AgentReply?
    }

    private val agents = mutableListOf<Agent>()

    /** The text field that has the focus, and the one dictation writes into. */
    var focused by mutableStateOf<VoiceTarget?>(null)
    var dictating by mutableStateOf<VoiceTarget?>(null)

    /** Off while a call is up: nothing records then. */
    var enabled by mutableStateOf(true)

    /** The voice agent's hands: a spoken name to (number, name), dictation start and stop. */
    var findNumber: (text: String, forFax: Boolean) -> Pair<String, String>? = { _, _ -> null }
    var startDictation: (VoiceTarget) -> Unit = {}
    var stopDictation: () -> Unit = {}

    /** The registered handlers, the most recently shown screen first. */
    fun agentsTopFirst(): List<Agent> = synchronized(agents) { agents.asReversed().toList() }

    internal fun add(agent: Agent) {
        synchronized(agents) { agents += agent }
    }

    internal fun remove(agent: Agent) {
        synchronized(agents) { agents -= agent }
    }
}
