package com.obbelia.frittenfax.voice

/** What a screen answers to a spoken command it handled. */
sealed class AgentReply {
    /** Done; [message] is shown and spoken. */
    data class Done(val message: String) : AgentReply()

    /** A question to be answered yes or no; yes (or [confirmLabel]) runs [run]. */
    class Confirm(val message: String, val confirmLabel: String, val run: () -> Unit) : AgentReply()

    /** A question with numbered [options] to pick from. */
    class Choose(val message: String, val options: List<Option>) : AgentReply()

    /** One option of a [Choose]: its name, a detail (a number) and what picking it does. */
    class Option(val label: String, val detail: String, val run: () -> Unit)
}
