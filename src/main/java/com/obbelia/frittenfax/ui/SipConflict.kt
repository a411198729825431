package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.fax.SipFaxConfig
import com.obbelia.frittenfax.fax.SipPhoneGuard

/**
 * Whether the given SIP configuration conflicts with the phone's own
 * telephony, as decided by [SipPhoneGuard].
 */
fun sipConflict(config: SipFaxConfig): Boolean = SipPhoneGuard.conflict(config)
