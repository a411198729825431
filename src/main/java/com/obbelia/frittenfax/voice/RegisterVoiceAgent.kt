package com.obbelia.frittenfax.voice

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState

/** Offers [handler] the spoken commands while the calling screen is shown ([VoiceHub]). */
@Composable
fun RegisterVoiceAgent(handler: (text: String, normalized: String) -> AgentReply?) {
    val current by rememberUpdatedState(handler)
    DisposableEffect(Unit) {
        val agent = VoiceHub.Agent { text, normalized -> current(text, normalized) }
        VoiceHub.add(agent)
        onDispose { VoiceHub.remove(agent) }
    }
}
