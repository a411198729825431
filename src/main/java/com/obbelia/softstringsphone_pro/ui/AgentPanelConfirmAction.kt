/*
 * Calling this object as a () -> Unit just runs state.onConfirm().
 */
package com.obbelia.softstringsphone_pro.ui

internal class AgentPanelConfirmAction(private val state: VoiceAgentState) : () -> Unit {
    override fun invoke() {
        state.onConfirm()
    }
}
