/*
 * Checks a SIP fax account by registering it. An account that clashes with the phone's own is
 * refused before any network work. Otherwise a user agent resolves DNS through the context's
 * servers. It waits up to 8,000 ms only if start returned true.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipFaxSettings
import com.obbelia.frittenfax.fax.sipDnsServers
import com.obbelia.frittenfax.fax.SipPhoneGuard
import com.obbelia.frittenfax.phone.SipUserAgent

/**
 * Tries to register the SIP fax account and returns whether it worked together with
 * the registration text. Refuses an account that clashes with the phone's own.
 */
internal suspend fun probeSipRegistration(config: SipFaxConfig, controller: FaxListController, sip: SipFaxSettings): Pair<Boolean, String> {
    if (SipPhoneGuard.conflict(config))
        return false to controller.context.getString(R.string.sipfax_same_as_phone)
    val agent = SipUserAgent(config.account(sip.password()), { controller.context.sipDnsServers() })
    return try {
        (agent.start() && agent.waitRegistered(8_000)) to agent.regText
    } finally {
        // The finally stops the agent, with 1,500 ms allowed, whether registration succeeded,
        // failed or threw; regText has already been read by then.
        agent.stop(1_500)
    }
}
