package com.obbelia.softstringsphone_pro.phone

import com.obbelia.frittenfax.phone.SipCall

/** Why a call ended, read from what its route reported. */
object EndReasons {

    /**
     * A SIP call: [code] is its deciding status, [problem] a local media refusal
     * ([SipCall.NO_CODEC], [SipCall.NO_SRTP]); [byRemote] when the other side hung up or cancelled,
     * [wasActive] once it had connected, [hungUp] when our user ended it.
     */
    fun sip(code: Int, problem: String, byRemote: Boolean, wasActive: Boolean, hungUp: Boolean, incoming: Boolean): EndReason = when {
        wasActive -> if (byRemote && !hungUp) EndReason.REMOTE_HANGUP else EndReason.HANGUP
        hungUp -> if (incoming) EndReason.DECLINED else EndReason.HANGUP
        incoming && byRemote -> EndReason.MISSED
        problem == SipCall.NO_SRTP -> EndReason.NO_ENCRYPTION
        problem == SipCall.NO_CODEC || code == 488 || code == 415 || code == 606 -> EndReason.NO_CODEC
        code == 486 || code == 600 -> EndReason.BUSY
        code == 603 -> EndReason.REJECTED
        code == 404 || code == 410 || code == 484 || code == 604 -> EndReason.BAD_NUMBER
        code == 401 || code == 403 || code == 407 -> EndReason.AUTH
        code == 408 || code == 480 || code == 487 -> EndReason.NO_ANSWER
        code in 500..599 -> EndReason.UNREACHABLE
        else -> EndReason.ERROR
    }

    /**
     * A box call: [reason] from DISCONNECT_IND (0x34xx carries the network's Q.850 cause), the
     * other fields as for [sip].
     */
    fun capi(reason: Int, wasActive: Boolean, hungUp: Boolean, incoming: Boolean): EndReason = when {
        wasActive -> if (hungUp) EndReason.HANGUP else EndReason.REMOTE_HANGUP
        hungUp -> if (incoming) EndReason.DECLINED else EndReason.HANGUP
        incoming -> if (reason == 0x349A) EndReason.ELSEWHERE else EndReason.MISSED
        else -> when (reason) {
            0x3491 -> EndReason.BUSY
            0x3492, 0x3493 -> EndReason.NO_ANSWER
            0x3495 -> EndReason.REJECTED
            0x3481, 0x3496, 0x349C -> EndReason.BAD_NUMBER
            0x34A2, 0x34AC -> EndReason.NO_LINE
            0x349B, 0x34A6, 0x34A9 -> EndReason.UNREACHABLE
            0x3490, 0x349F -> EndReason.NO_ANSWER
            else -> EndReason.ERROR
        }
    }
}
