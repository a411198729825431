package com.obbelia.softstringsphone_pro.phone

/*
 * The SIP pieces the phone shares with the fax module's user agent (the fax module never imports
 * the phone package, so they live there): the account, the SRV lookup, the SIP syntax helpers and
 * the SRTP suites.
 */

typealias SipAccount = com.obbelia.frittenfax.phone.SipAccount
typealias DnsSrv = com.obbelia.frittenfax.phone.DnsSrv
typealias SipUtil = com.obbelia.frittenfax.phone.SipUtil
typealias SrtpSuite = com.obbelia.frittenfax.phone.SrtpSuite
