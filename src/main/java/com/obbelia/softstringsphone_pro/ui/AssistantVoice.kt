package com.obbelia.softstringsphone_pro.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.ai.LocalAi
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import com.obbelia.softstringsphone_pro.assist.VoiceSetup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The assistant's microphone button: a tap while listening finishes it; else it sets up speech
 * input where none is, asks for the microphone, and listens, the question typed so far kept as
 * [voiceBase] (the assistant's [AssistantVoiceListener] writes what is heard after it). An answer
 * being generated is stopped and the model paused while the microphone listens.
 */
internal fun listen(
    context: Context,
    voiceTag: String,
    micPermission: ManagedActivityResultLauncher<String, Boolean>,
    listening: MutableState<Boolean>,
    voice: VoiceCommand,
    scope: CoroutineScope,
    ai: LocalAi,
    voiceRun: MutableIntState,
    micEngine: MutableState<VoiceCommand.Engine>,
    thinking: MutableState<Boolean>,
    aiJob: MutableState<Job?>,
    input: MutableState<String>,
    voiceBase: MutableState<String>,
    info: MutableState<Int?>,
    voiceOnline: MutableState<Boolean>,
) {
    if (listening.value) {
        if (!voice.finish()) voice.stop()
        return
    }
    if (!VoiceCommand.isAvailable(context, voiceTag)) {
        openVoiceSetup(context, voiceTag, micEngine)
        return
    }
    if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
        micPermission.launch(Manifest.permission.RECORD_AUDIO)
        return
    }
    stopAi(ai, thinking, aiJob)
    ai.pause(true)
    info.value = null
    voiceBase.value = input.value
    voiceRun.intValue++
    if (voice.start()) {
        micEngine.value = voice.engine
        voiceOnline.value = voice.engine == VoiceCommand.Engine.ONLINE
    }
}

/** The voice input setup; afterwards [micEngine] is the engine that will listen. */
internal fun openVoiceSetup(context: Context, voiceTag: String, micEngine: MutableState<VoiceCommand.Engine>) {
    val activity = context.findActivity() ?: return
    VoiceSetup.show(activity, voiceTag) {
        micEngine.value = if (VoiceCommand.offlinePack(context, voiceTag) != null) VoiceCommand.Engine.OFFLINE
        else VoiceCommand.Engine.ONLINE
    }
}

/** Stops the answer being generated. */
internal fun stopAi(ai: LocalAi, thinking: MutableState<Boolean>, aiJob: MutableState<Job?>) {
    ai.cancel()
    aiJob.value?.cancel()
    aiJob.value = null
    thinking.value = false
}
