/*
 * Runs the mail self-test on the IO dispatcher, turns its result into a status message and clears
 * the busy flag; a host reported back that differs from the configured one is written into
 * configState.
 */
package com.obbelia.frittenfax.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.mail.MailConfig

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the mail self-test and folds the outcome into [messageState].
 */
internal suspend fun runMailSettingsTest(
    context: Context,
    config: MailConfig,
    hostChanged: String,
    testOk: String,
    configState: MutableState<MailConfig>,
    failedFormat: String,
    messageState: MutableState<String>,
    busyState: MutableState<Boolean>,
) {
    val result = withContext(Dispatchers.IO) { sendMailTest(context, config) }
    messageState.value = result.fold(
        onSuccess = { resolvedHost ->
            if (resolvedHost != config.host) {
                // Copies the current state rather than config, so only the host changes and other
                // fields already in configState are kept.
                configState.value = configState.value.copy(host = resolvedHost)
                // Every "%s" is replaced, so a format "Using %s" with resolved host b gives "Using
                // b".
                hostChanged.replace("%s", resolvedHost)
            } else {
                testOk
            }
        },
        onFailure = { error -> failedFormat.replace("%s", errorText(context, error)) },
    )
    busyState.value = false
}
