/*
 * Stops the VoiceCommand held in a shared Ref when the Compose effect is disposed; if the Ref was
 * never set, disposal throws.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.DisposableEffectResult
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import kotlin.jvm.internal.Ref

private class StopVoiceOnDispose(private val voice: Ref.ObjectRef<VoiceCommand?>) : DisposableEffectResult {
    override fun dispose() {
        (voice.element ?: throw UninitializedPropertyAccessException("lateinit property voice has not been initialized")).stop()
    }
}
