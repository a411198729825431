/*
 * Wraps everything a listen action needs into a no-argument callable. Calling it forwards all
 * fifteen captured values, in constructor order, to listen, which does the work; the class adds no
 * logic of its own.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class AssistantListenAction(
    private val context: Context,
    private val voiceTag: String,
    private val micPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val listening: MutableState<Boolean>,
    private val voice: VoiceCommand,
    private val scope: CoroutineScope,
    private val ai: LocalAi,
    private val voiceRun: MutableIntState,
    private val micEngine: MutableState<VoiceCommand.Engine>,
    private val thinking: MutableState<Boolean>,
    private val aiJob: MutableState<Job?>,
    private val input: MutableState<String>,
    private val voiceBase: MutableState<String>,
    private val info: MutableState<Int?>,
    private val voiceOnline: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The MutableState and MutableIntState fields are passed as holders, not as read values. That
     * lets listen read and write the state as it is at call time, not as it was at construction.
     */
    override fun invoke() {
        listen(
            context, voiceTag, micPermission, listening, voice, scope, ai, voiceRun,
            micEngine, thinking, aiJob, input, voiceBase, info, voiceOnline,
        )
    }
}
