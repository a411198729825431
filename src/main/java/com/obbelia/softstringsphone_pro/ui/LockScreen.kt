package com.obbelia.softstringsphone_pro.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.security.AppLock
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

// Label of the unlock Button
internal val lambdaLockUnlock: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.lock_unlock)) }

// Label of the OutlinedButton that opens the settings
internal val lambdaLockOpenSettings: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.lock_open_settings)) }

/**
 * Shown instead of the app while [AppLock] is locked: the device's screen lock opens it. Without
 * a screen lock on the device, the way to the system's security settings.
 */
@Composable
fun LockScreen() {
    val context = LocalContext.current
    var secure by remember { mutableStateOf(deviceSecure(context)) }
    // Back from the system settings: a screen lock set up there shows the unlock button.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { secure = deviceSecure(context) }
    val prompt = stringResource(R.string.lock_prompt_unlock)
    val unlock = rememberDeviceCredential { ok -> if (ok) AppLock.unlock() }
    Column(
        Modifier.fillMaxSize().systemBarsPadding().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppIcon(AppIcons.Lock, null, Modifier.size(56.dp), MaterialTheme.colorScheme.primary)
        Text(stringResource(R.string.lock_title), style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        if (secure) {
            Button(onClick = { unlock(prompt) }, content = lambdaLockUnlock)
        } else {
            Text(stringResource(R.string.lock_no_method), textAlign = TextAlign.Center)
            OutlinedButton(
                onClick = {
                    runCatching { context.startActivity(Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)) }
                },
                content = lambdaLockOpenSettings,
            )
        }
    }
}

/** The device has a screen lock (PIN, pattern, password) that can confirm the user. */
internal fun deviceSecure(context: Context): Boolean =
    context.getSystemService(KeyguardManager::class.java)?.isDeviceSecure == true

/**
 * Asks the device's screen lock to confirm the user, with the given text; the answer goes to
 * [onResult] (false at once when the device has no screen lock).
 */
@Composable
internal fun rememberDeviceCredential(onResult: (Boolean) -> Unit): (String) -> Unit {
    val context = LocalContext.current
    val result by rememberUpdatedState(onResult)
    val title = stringResource(R.string.lock_title)
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        result(it.resultCode == Activity.RESULT_OK)
    }
    return remember(launcher, title) {
        { text ->
            @Suppress("DEPRECATION")
            val intent = context.getSystemService(KeyguardManager::class.java)
                ?.createConfirmDeviceCredentialIntent(title, text)
            if (intent == null) {
                result(false)
            } else {
                // The prompt is another app's screen: coming back from it must not lock again.
                AppLock.expectReturn()
                runCatching { launcher.launch(intent) }.onFailure { result(false) }
            }
        }
    }
}
