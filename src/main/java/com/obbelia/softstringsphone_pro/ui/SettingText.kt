package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

private const val SAVE_PAUSE_MS = 400L

/** Text field state for a saved setting, written to storage only after a few
 *  quiet milliseconds rather than on every keystroke — see [SettingDraft]. */
@Composable
fun rememberSettingText(saved: String, onSave: (String) -> Unit): Pair<String, (String) -> Unit> {
    val draft = remember { SettingDraft(saved) }
    var text by remember { mutableStateOf(saved) }
    // Held as state so the delayed save and the dispose flush call the latest onSave, not the
    // first one.
    val save by rememberUpdatedState(onSave)

    // A new saved value replaces the text when the draft accepts it.
    LaunchedEffect(saved) {
        if (draft.onSaved(saved)) text = saved
    }
    // Each new text restarts this effect and cancels the pending delay, so a save fires only after
    // 400 ms without typing.
    LaunchedEffect(text) {
        delay(SAVE_PAUSE_MS)
        draft.takeChange()?.let(save)
    }
    // Leaving the screen must not eat the last characters typed.
    DisposableEffect(Unit) {
        onDispose { draft.takeChange()?.let(save) }
    }
    return text to { newValue ->
        draft.edit(newValue)
        text = newValue
    }
}
