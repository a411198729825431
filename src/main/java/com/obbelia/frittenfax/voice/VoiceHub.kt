package com.obbelia.frittenfax.voice

/** Where the screens on show offer their spoken commands to the voice agent. */
object VoiceHub {
    /** A screen's command handler: the reply, or null when the text is not for it. */
    fun interface Agent {
        fun handle(text: String, normalized: String): AgentReply?
    }

    private val agents = mutableListOf<Agent>()

    /** The registered handlers, the most recently shown screen first. */
    fun agentsTopFirst(): List<Agent> = synchronized(agents) { agents.asReversed().toList() }

    internal fun add(agent: Agent) {
        synchronized(agents) { agents += agent }
    }

    internal fun remove(agent: Agent) {
        synchronized(agents) { agents -= agent }
    }
}
