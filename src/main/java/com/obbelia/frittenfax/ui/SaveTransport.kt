/*
 * Passes the chosen outgoing fax transport straight to the settings object, and must run inside a
 * coroutine.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.fax.FaxTransport
import com.obbelia.frittenfax.fax.SipFaxSettings

/**
 * Stores the outgoing-fax transport choice.
 */
internal suspend fun saveTransport(settings: SipFaxSettings, transport: FaxTransport) {
    settings.setTransport(transport)
}
