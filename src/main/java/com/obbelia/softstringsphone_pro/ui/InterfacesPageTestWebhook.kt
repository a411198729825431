package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Send the test webhook off the main thread, then clear [testing]. */
private suspend fun interfacesPageTestWebhook(
    context: Context,
    webhookUrl: String,
    webhookSecret: String,
    testing: MutableState<Boolean>,
) {
    // The returned WebhookResult is discarded here.
    withContext(Dispatchers.IO) { interfacesPageWebhookTest(context, webhookUrl, webhookSecret) }
    // Reset only after the send has returned.
    testing.value = false
}
