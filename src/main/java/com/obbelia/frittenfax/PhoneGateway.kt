/*
 * Reports whether a call is active and the phone's SIP account, which may be absent.
 */
package com.obbelia.frittenfax

interface PhoneGateway {
    fun inCall(): Boolean

    fun sipAccount(): PhoneSipAccount?
}
