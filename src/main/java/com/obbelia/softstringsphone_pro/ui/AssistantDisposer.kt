/*
 * Compose effect cleanup: when the effect leaves composition, dispose stops voice capture first
 * and then pauses the local AI, passing false.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.DisposableEffectResult
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.assist.VoiceCommand

class AssistantDisposer(
    private val voice: VoiceCommand,
    private val ai: LocalAi,
) : DisposableEffectResult {
    override fun dispose() {
        voice.stop()
        ai.pause(false)
    }
}
