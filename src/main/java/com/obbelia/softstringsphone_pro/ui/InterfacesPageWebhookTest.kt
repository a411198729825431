package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import com.obbelia.softstringsphone_pro.integrations.Integrations
import com.obbelia.softstringsphone_pro.integrations.WebhookResult

/** Send a test webhook. */
internal fun interfacesPageWebhookTest(
    context: Context,
    webhookUrl: String,
    webhookSecret: String,
): WebhookResult = Integrations.sendTest(context, webhookUrl, webhookSecret)
