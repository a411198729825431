/*
 * Tests SIP registration from the form's current values: the password is chosen,
 * checkSipRegistration runs on the IO dispatcher, and its message goes into resultState before
 * testingState is set false. This function never sets testingState to true.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.phone.T38Mode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun testSipFaxSettings(
    passwordState: MutableState<String>,
    settings: SipFaxSettings,
    context: Context,
    server: MutableState<String>,
    user: MutableState<String>,
    authUser: MutableState<String>,
    proxy: MutableState<String>,
    secure: MutableState<Boolean>,
    t38: MutableState<T38Mode>,
    receive: MutableState<Boolean>,
    ring: MutableState<String>,
    receiveMobile: MutableState<Boolean>,
    resultState: MutableState<String>,
    testingState: MutableState<Boolean>
) {
    // A typed-but-unsaved password wins over the stored one.
    val pw = passwordState.value.ifEmpty { settings.password() }
    // checkSipRegistration is not a suspend function, so its work is moved off the caller's
    // thread.
    val result = withContext(Dispatchers.IO) {
        checkSipRegistration(pw, context, server, user, authUser, proxy, secure, t38, receive, ring, receiveMobile)
    }
    resultState.value = result
    testingState.value = false
}
