/*
 * Asks at startup for runtime permissions the app still lacks, but only after setup is finished
 * and never in demo mode. Call permissions and local network access each have their own stored
 * "asked" flag. Everything still missing goes out in a single launcher request.
 */
package com.obbelia.softstringsphone_pro

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.State
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.phone.LocalNetworkAccess

fun requestStartupPermissions(
    store: SettingsStore,
    activity: MainActivity,
    startPermissions: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    settingsState: State<Settings>,
) {
    // Jede Berechtigungsgruppe wird nur einmal angefragt.
    if (!settingsState.value.setupDone || settingsState.value.isDemo) return
    // This list is built only when calls are accepted and the group was never asked. From API 33
    // it also includes POST_NOTIFICATIONS. Permissions already granted are filtered out, so the
    // list can end up empty.
    val telephonyPermissions =
        if (settingsState.value.acceptCalls && !store.permissionsAsked()) {
            buildList {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) add(Manifest.permission.POST_NOTIFICATIONS)
                add(Manifest.permission.RECORD_AUDIO)
            }.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        } else {
            emptyList()
        }
    // This permission is requested only when LocalNetworkAccess reports it missing and it was
    // never asked before.
    val localNetworkPermissions =
        if (LocalNetworkAccess.missing(activity) && !store.localNetworkAsked()) {
            listOf("android.permission.ACCESS_LOCAL_NETWORK")
        } else {
            emptyList()
        }
    // The flags are saved before launching, so a group counts as asked even if the dialog is
    // dismissed. A group that filtered down to empty is not marked and can be asked on a later
    // start.
    if (telephonyPermissions.isNotEmpty()) store.setPermissionsAsked()
    if (localNetworkPermissions.isNotEmpty()) store.setLocalNetworkAsked()
    if (telephonyPermissions.isNotEmpty() || localNetworkPermissions.isNotEmpty()) {
        // Both groups share one request, and the results arrive in the launcher's registered
        // callback.
        startPermissions.launch(
            (telephonyPermissions + localNetworkPermissions).toTypedArray(),
        )
    }
}
