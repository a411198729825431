/*
 * Sends a test mail on the IO dispatcher, then reports the outcome through the message state and
 * clears the busy flag. If the returned host differs from the configured one, the stored config
 * adopts it.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.mail.MailConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun testMailConfig(
    context: Context,
    config: MailConfig,
    hostChanged: String,
    testOk: String,
    configState: MutableState<MailConfig>,
    failedFormat: String,
    messageState: MutableState<String?>,
    busyState: MutableState<Boolean>,
) {
    val result = withContext(Dispatchers.IO) { sendTestResult(context, config) }
    var message: String
    val error = result.exceptionOrNull()
    if (error == null) {
        val host = result.getOrThrow()
        // Only the host field of configState is replaced here, and every other setting stays as it
        // was.
        if (host != config.host) {
            configState.value = configState.value.copy(host = host)
            message = hostChanged.replace("%s", host)
        } else {
            message = testOk
        }
    } else {
        // Any exception thrown during the test ends up here, as failedFormat with each %s replaced
        // by errorText.
        message = failedFormat.replace("%s", errorText(context, error))
    }
    messageState.value = message
    busyState.value = false
}
