package com.obbelia.frittenfax.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.phone.T38Mode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Persists the form. An empty password field keeps the stored password.
 * After saving, the receive schedule is synced; a typed password then
 * marks the password as stored and is cleared from the field.
 */
internal suspend fun saveSipFaxSettings(
    settings: SipFaxSettings, server: MutableState<String>, user: MutableState<String>,
    authUser: MutableState<String>, proxy: MutableState<String>, secure: MutableState<Boolean>,
    t38: MutableState<T38Mode>, receive: MutableState<Boolean>, ring: MutableState<String>,
    receiveMobile: MutableState<Boolean>, password: MutableState<String>,
    context: Context,
    passwordStored: MutableState<Boolean>, saved: MutableState<Boolean>,
) {
    // An empty field is passed as null, so the stored password stays instead of being blanked.
    settings.save(
        sipFaxConfig(server, user, authUser, proxy, secure, t38, receive, ring, receiveMobile),
        password.value.ifEmpty { null },
    )
    // The sync runs after the save so the scheduler reads the new receive settings, and it runs on
    // IO.
    withContext(Dispatchers.IO) { syncReceive(context) }
    // The field still holds the password that was just saved.
    if (password.value.isNotEmpty()) {
        passwordStored.value = true
        password.value = ""                  // don't keep the password in the field
    }
    saved.value = true
}
