package com.obbelia.frittenfax.voice

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

/** The app's outlined text field; while it has the focus, the voice agent's dictation writes into it. */
@Composable
fun VoiceOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
) {
    val text by rememberUpdatedState(value)
    val change by rememberUpdatedState(onValueChange)
    val kind = when (keyboardOptions.keyboardType) {
        KeyboardType.Phone, KeyboardType.Number -> VoiceKind.NUMBER
        KeyboardType.Email -> VoiceKind.EMAIL
        else -> VoiceKind.TEXT
    }
    val target = remember(kind, singleLine) {
        object : VoiceTarget {
            override fun read() = text
            override fun write(base: String, spoken: String) =
                change(SpokenInput.merge(kind, base, SpokenInput.forField(kind, spoken, !singleLine)))
        }
    }
    DisposableEffect(target) { onDispose { if (VoiceHub.focused === target) VoiceHub.focused = null } }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.onFocusChanged {
            if (it.isFocused) VoiceHub.focused = target else if (VoiceHub.focused === target) VoiceHub.focused = null
        },
        enabled = enabled,
        label = label,
        placeholder = placeholder,
        supportingText = supportingText,
        visualTransformation = visualTransformation,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
    )
}
