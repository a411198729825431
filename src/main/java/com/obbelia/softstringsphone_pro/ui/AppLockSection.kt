/*
 * Binds the app lock's settings to switches and radio buttons; each change goes straight to
 * AppLock.update, and the collected settings flow redraws the section. Turning the lock on waits
 * for the device credential prompt and stores enabled only when it succeeds, while turning it off
 * needs no prompt. The delay and hiding options appear only while the lock is on.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.security.AppLock
import com.obbelia.softstringsphone_pro.ui.theme.warningOrange

/**
 * The app lock in the settings: on/off (switching on asks the device's screen lock first), the
 * time in the background after which it locks again, and what it hides. Changes apply at once.
 */
@Composable
fun AppLockSection() {
    val context = LocalContext.current
    val lock by AppLock.settings.collectAsState()
    // Remembered without a key, so a screen lock set up while the section is showing is not
    // noticed until it leaves composition.
    val secure = remember { deviceSecure(context) }
    val enable = rememberDeviceCredential { ok ->
        if (ok) AppLock.update(context, AppLock.settings.value.copy(enabled = true))
    }
    val enablePrompt = stringResource(R.string.lock_prompt_enable)
    fun change(s: AppLock.Settings) = AppLock.update(context, s)

    SubTitle(stringResource(R.string.lock_title))
    OptionSwitch(stringResource(R.string.lock_switch), lock.enabled, { on ->
        if (on) enable(enablePrompt) else change(lock.copy(enabled = false))
    })
    HintText(stringResource(R.string.lock_switch_hint))
    if (!secure) HintText(stringResource(R.string.lock_no_method), color = warningOrange)
    // While the lock is off, nothing below is composed.
    if (!lock.enabled) return

    SubTitle(stringResource(R.string.lock_after))
    AppLock.AFTER_MINUTES.forEach { minutes ->
        val label = when (minutes) {
            0 -> stringResource(R.string.lock_after_now)
            60 -> stringResource(R.string.lock_after_hour)
            else -> pluralStringResource(R.plurals.lock_after_minutes, minutes, minutes)
        }
        OptionRadio(label, lock.afterMinutes == minutes, { change(lock.copy(afterMinutes = minutes)) })
    }
    HintText(stringResource(R.string.lock_background_hint))
    OptionSwitch(stringResource(R.string.lock_hide_recents), lock.hideRecents, { change(lock.copy(hideRecents = it)) })
    HintText(stringResource(R.string.lock_hide_recents_hint))
    OptionSwitch(stringResource(R.string.lock_hide_sender), lock.hideSender, { change(lock.copy(hideSender = it)) })
    HintText(stringResource(R.string.lock_hide_sender_hint))
}
