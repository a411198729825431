package com.obbelia.frittenfax.voice

/** What a screen answers to a spoken command it handled. */
sealed class AgentReply {
    /** Done; [message] is shown and spoken. */
    data class Done(val message: String) : AgentReply()
}
