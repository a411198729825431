/*
 * Calling this object as a () -> Unit just runs state.onDismiss().
 */
package com.obbelia.softstringsphone_pro.ui

internal class AgentPanelDismissSecondAction(private val state: VoiceAgentState) : () -> Unit {
    override fun invoke() {
        state.onDismiss()
    }
}
