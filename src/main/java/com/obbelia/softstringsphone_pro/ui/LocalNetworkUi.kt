/*
 * Asks for local network access and shows a warning with an allow button while that access is
 * missing. rememberLocalNetworkRequest turns a permission launcher into a plain function.
 * LocalNetworkHint keeps a blocked flag and checks it again on every resume. When access changes
 * from missing to present, refresh syncs IncomingCallService, informs FaxBridge and calls
 * onGranted. If a request is refused and the system will not show a rationale, the app's details
 * settings are opened, and the next resume picks up any change made there.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.softstringsphone_pro.phone.IncomingCallService
import com.obbelia.softstringsphone_pro.phone.LocalNetworkAccess
import com.obbelia.softstringsphone_pro.ui.theme.warningOrange

// Label of the TextButton that allows local network access
internal val lambdaLocalNetworkAllow: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.local_network_allow)) }

/** Liefert eine Funktion, die die Berechtigung für das lokale Netzwerk anfordert. */
@Composable
fun rememberLocalNetworkRequest(
    onResult: (Boolean) -> Unit = {},
): () -> Unit {
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { onResult(it) }
    // Keyed on the launcher, so callers get the same function object across recompositions.
    return remember(launcher) {
        {
            launcher.launch("android.permission.ACCESS_LOCAL_NETWORK")
        }
    }
}

@Composable
fun LocalNetworkHint(
    @StringRes text: Int = R.string.local_network_hint,
    onGranted: () -> Unit = {},
) {
    val context = LocalContext.current
    // Seeded once from LocalNetworkAccess.missing at first composition; only the resume observer
    // and the request result update it afterwards.
    var blocked by remember { mutableStateOf(LocalNetworkAccess.missing(context)) }

    // The observer is registered once per lifecycle, so this wrapper makes it call the latest
    // onGranted rather than the one from the first composition.
    val refresh by rememberUpdatedState {
        IncomingCallService.Companion.sync(context)
        FaxBridge.onLocalNetworkAllowed(context)
        onGranted()
    }

    // Nach Rückkehr (z. B. aus den Einstellungen) erneut prüfen.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                val stillMissing = LocalNetworkAccess.missing(context)
                // Refresh runs only on a change from blocked to allowed: with blocked true and
                // missing now false it runs once and blocked becomes false, so later resumes skip
                // it.
                if (blocked && !stillMissing) refresh()
                blocked = stillMissing
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }

    // Returns before drawing anything when access exists, but the observer above is already
    // registered, so a later loss of access brings the hint back on resume.
    if (!blocked) return

    val request = rememberLocalNetworkRequest { granted ->
        if (granted && blocked) refresh()
        blocked = !granted
        if (!granted) {
            // Dialog dauerhaft abgelehnt – Systemeinstellungen der App öffnen.
            context.findActivity()?.let { activity ->
                if (!activity.shouldShowRequestPermissionRationale(
                        "android.permission.ACCESS_LOCAL_NETWORK"
                    )
                ) {
                    // A missing settings screen is ignored and leaves the hint visible.
                    runCatching {
                        context.startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.packageName, null)
                            )
                        )
                    }
                }
            }
        }
    }

    Text(
        text = stringResource(text),
        color = warningOrange,
        style = MaterialTheme.typography.bodyMedium
    )
    // The button starts the permission request built above.
    Button(onClick = request, content = lambdaLocalNetworkAllow)
}
