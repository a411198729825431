package com.obbelia.softstringsphone_pro.integrations

/** How a webhook went: the receiver's HTTP [status] (0 when none answered) and the start of its
 *  answer, or the error. */
data class WebhookResult(val ok: Boolean, val status: Int, val message: String)
