package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.assist.VoiceCommand

/**
 * No-argument callable that captures context, voiceTag and the micEngine state, and forwards them
 * to openVoiceSetup on each invocation.
 */
internal class AssistantVoiceSetupAction(
    private val context: Context,
    private val voiceTag: String,
    private val micEngine: MutableState<VoiceCommand.Engine>,
) : () -> Unit {
    override fun invoke() {
        openVoiceSetup(context, voiceTag, micEngine)
    }
}
