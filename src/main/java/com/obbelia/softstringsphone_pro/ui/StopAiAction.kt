/*
 * Binds a LocalAi to the thinking flag and AI job holders, so that a parameterless call forwards
 * all three to stopAi.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.ai.LocalAi
import kotlinx.coroutines.Job

internal class StopAiAction(
    private val ai: LocalAi,
    private val thinkingDelegate: MutableState<Boolean>,
    private val aiJobDelegate: MutableState<Job?>,
) : () -> Unit {

    override fun invoke() {
        stopAi(ai,thinkingDelegate,aiJobDelegate)
    }
}
