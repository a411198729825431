/*
 * Saves the SIP fax form: the form states are bundled by sipFaxSectionConfig and stored through
 * SipFaxSettings.save, then ReceiveScheduler.sync runs. Afterwards a typed password is cleared
 * from the field and marked as stored, and saved is set true.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.phone.T38Mode
import com.obbelia.frittenfax.work.ReceiveScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveSipFaxSection(
    settings: SipFaxSettings,
    server: MutableState<String>,
    user: MutableState<String>,
    authUser: MutableState<String>,
    proxy: MutableState<String>,
    secure: MutableState<Boolean>,
    t38: MutableState<T38Mode>,
    receive: MutableState<Boolean>,
    ring: MutableState<String>,
    receiveMobile: MutableState<Boolean>,
    password: MutableState<String>,
    context: Context,
    passwordStored: MutableState<Boolean>,
    saved: MutableState<Boolean>
) {
    val config = sipFaxSectionConfig(
        server, user, authUser, proxy, secure, t38, receive, ring, receiveMobile
    )
    // An empty password field is passed on as null.
    settings.save(config, password.value.ifEmpty { null })
    // Runs only after save returns, and on the IO dispatcher instead of the caller's.
    withContext(Dispatchers.IO) { ReceiveScheduler.sync(context) }
    // With an empty password field, passwordStored and password keep their values.
    if (password.value.isNotEmpty()) {
        passwordStored.value = true
        password.value = ""
    }
    saved.value = true
}
