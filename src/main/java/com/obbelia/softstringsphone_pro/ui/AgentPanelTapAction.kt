/*
 * Calling this object as a () -> Unit just runs state.onTap().
 */
package com.obbelia.softstringsphone_pro.ui

internal class AgentPanelTapAction(private val state: VoiceAgentState) : () -> Unit {
    override fun invoke() {
        state.onTap()
    }
}
