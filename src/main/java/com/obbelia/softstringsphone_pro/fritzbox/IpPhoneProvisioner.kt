package com.obbelia.softstringsphone_pro.fritzbox

import java.security.SecureRandom

/**
 * Sets this app up as an IP phone of the box (X_VoIP) in one step: the entry with [clientId] is
 * reused, else the first free one is taken, with a new login. When the box asks for its second
 * factor (fault 866), the confirmation at the box is started (X_AVM-DE_Auth), handed to
 * onSecondFactor and awaited; then the entry is written with its token.
 */
class IpPhoneProvisioner(private val box: BoxAutomation, private val clientId: String, private val phoneName: String) {
    /** Every IP-phone entry of the box is taken. */
    class NoFreeSlot : Exception("no free IP phone entry")

    /** The second factor ended in [state] ("cancelled" when the user gave up here). */
    class SecondFactorFailed(val state: String) : Exception("second factor: $state")

    fun provision(outgoing: String, onSecondFactor: (SecondFactor) -> Unit, isCancelled: () -> Boolean): ProvisionResult {
        val phones = box.ipPhones()
        val own = phones.firstOrNull { it.clientId == clientId }
        val index = own?.index ?: (0 until MAX_PHONES).firstOrNull { i -> phones.none { it.index == i } } ?: throw NoFreeSlot()
        val result = ProvisionResult(own?.username?.ifBlank { null } ?: "ssp" + random(DIGITS, 6), random(CHARS, 20))
        fun write(token: String?) =
            box.setIpPhone(index, result.password, result.username, phoneName, clientId, outgoing, token = token)
        try {
            write(null)
        } catch (e: Tr064Fault) {
            if (e.code != SECOND_FACTOR_REQUIRED) throw e
            val factor = box.startSecondFactor()
            onSecondFactor(factor)
            while (true) {
                if (isCancelled()) {
                    box.stopSecondFactor(factor.token)
                    throw SecondFactorFailed("cancelled")
                }
                when (val state = box.secondFactorState(factor.token)) {
                    "authenticated" -> break
                    "waitingforauth" -> Thread.sleep(POLL_MS)
                    else -> throw SecondFactorFailed(state)
                }
            }
            write(factor.token)
        }
        return result
    }

    private fun random(chars: String, length: Int) = String(CharArray(length) { chars[RANDOM.nextInt(chars.length)] })

    private companion object {
        /** The box keeps IP phones at the client indexes 0..9. */
        const val MAX_PHONES = 10
        /** The box's fault for a change that needs the second factor. */
        const val SECOND_FACTOR_REQUIRED = 866
        const val POLL_MS = 1000L
        const val DIGITS = "0123456789"
        const val CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val RANDOM = SecureRandom()
    }
}
