package com.obbelia.frittenfax.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.phone.T38Mode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the registration check (see [registrationCheck]) off the caller's
 * thread, stores its result and ends the testing state.
 */
internal suspend fun Context.checkAndStoreRegistration(
    password: MutableState<String>, settings: SipFaxSettings,
    server: MutableState<String>, user: MutableState<String>,
    authUser: MutableState<String>, proxy: MutableState<String>, secure: MutableState<Boolean>,
    t38: MutableState<T38Mode>, receive: MutableState<Boolean>, ring: MutableState<String>,
    receiveMobile: MutableState<Boolean>,
    result: MutableState<String?>, testing: MutableState<Boolean>,
) {
    // A saved form can be tested without retyping the password.
    val pw = password.value.ifEmpty { settings.password() }   // field wins over stored
    // The check runs on IO, off the caller's thread; the result is assigned back on the caller's
    // context.
    result.value = withContext(Dispatchers.IO) {
        registrationCheck(pw, server, user, authUser, proxy, secure, t38, receive, ring, receiveMobile)
    }
    // Reset last, so the result is already set when testing turns false.
    testing.value = false
}
