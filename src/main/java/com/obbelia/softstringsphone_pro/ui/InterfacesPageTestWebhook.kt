package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.softstringsphone_pro.integrations.WebhookResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Send the test webhook off the main thread into [result], then clear [testing]. */
internal suspend fun interfacesPageTestWebhook(
    context: Context,
    webhookUrl: String,
    webhookSecret: String,
    testing: MutableState<Boolean>,
    result: MutableState<WebhookResult?>,
) {
    result.value = withContext(Dispatchers.IO) { interfacesPageWebhookTest(context, webhookUrl, webhookSecret) }
    // Reset only after the send has returned.
    testing.value = false
}
