/*
 * Feeds speech recognition callbacks into the assistant's input text and status state. Partial and
 * final text are each combined with voiceBase through VoiceCommand.merge. Final alternatives are
 * first resolved against the model's contacts. State changes toggle listening and may set info to
 * a string resource.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.MutableState

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.assist.AssistantCommands
import com.obbelia.softstringsphone_pro.assist.VoiceCommand

class AssistantVoiceListener internal constructor(
    private val voiceBase: MutableState<String>,
    private val input: MutableState<String>,
    private val model: AssistantModel,
    private val ai: LocalAi,
    private val listening: MutableState<Boolean>,
    private val info: MutableState<Int?>
) : VoiceCommand.Listener {
    override fun onPartial(text: String) { input.value = VoiceCommand.merge(voiceBase.value, text) }

    override fun onResults(alternatives: List<String>) {
        // All alternatives and the contacts go to interpretBest, and the first component of its
        // result is used.
        val best = AssistantCommands.interpretBest(alternatives, model.contacts).first
        // An empty best text leaves the last partial text in input.
        if (best.length > 0) input.value = VoiceCommand.merge(voiceBase.value, best)
    }

    override fun onState(state: VoiceCommand.State) {
        when (state) {
            VoiceCommand.State.LISTENING -> { listening.value = true; info.value = null }
            else -> {
                // Every state other than LISTENING ends listening and calls ai.pause(false) before
                // a message is chosen.
                listening.value = false; ai.pause(false)
                when (state) {
                    VoiceCommand.State.UNSUPPORTED -> info.value = R.string.assist_voice_unsupported
                    VoiceCommand.State.LANGUAGE_MISSING -> info.value = R.string.assist_voice_language_missing
                    // The no-match message shows only when input adds nothing beyond voiceBase,
                    // ignoring surrounding whitespace. For example, base "call" and input " call "
                    // shows it.
                    VoiceCommand.State.NO_MATCH -> if (input.value.trim() == voiceBase.value.trim()) info.value = R.string.assist_voice_no_match
                    VoiceCommand.State.ERROR -> info.value = R.string.assist_voice_error
                    else -> Unit
                }
            }
        }
    }
}
