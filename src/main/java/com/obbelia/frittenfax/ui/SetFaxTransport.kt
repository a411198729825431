/*
 * Forwards the chosen fax transport to SipFaxSettings.setTransport, suspending until that call
 * returns.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.fax.FaxTransport
import com.obbelia.frittenfax.fax.SipFaxSettings

internal suspend fun setFaxTransport(settings: SipFaxSettings, transport: FaxTransport) {
    settings.setTransport(transport)
}
