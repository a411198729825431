/*
 * Turns the phone model into Android string resource IDs for the status line, the end-of-call
 * caption and the route label. phase hands ENDED states to reason, so an ended call always shows
 * its cause. Each when is used as an expression over an enum and has no else branch, so adding a
 * constant to CallPhase, EndReason or PhoneRoute stops compilation until it gets a string here.
 */
package com.obbelia.softstringsphone_pro.phone

import com.obbelia.softstringsphone_pro.R

/** Maps the pure phone model to string resources. */
object PhoneTexts {
    /** The status line for a given state. */
    fun phase(s: PhoneUiState): Int = when (s.phase) {
        CallPhase.CONNECTING -> R.string.phone_connecting
        // A single RINGING phase covers both directions, and the incoming flag picks between the
        // caller's and the callee's caption.
        CallPhase.RINGING -> if (s.incoming) R.string.phone_incoming else R.string.phone_ringing
        CallPhase.DIALING -> R.string.phone_dialing
        CallPhase.ACTIVE -> R.string.phone_active
        // This passes the state's reason on, which may be null.
        CallPhase.ENDED -> reason(s.reason)
    }

    /** The reason caption for an ended call; no reason counts as a hangup. */
    fun reason(reason: EndReason?): Int = when (reason) {
        // A null reason gets the same caption as a local hangup, so an ended state without a cause
        // still shows text.
        EndReason.HANGUP, null -> R.string.phone_end_hangup
        EndReason.REMOTE_HANGUP -> R.string.phone_end_remote
        EndReason.BUSY -> R.string.phone_end_busy
        EndReason.NO_LINE -> R.string.phone_busy_other
        EndReason.NO_ANSWER -> R.string.phone_end_no_answer
        EndReason.REJECTED -> R.string.phone_end_rejected
        EndReason.BAD_NUMBER -> R.string.phone_end_bad_number
        EndReason.UNREACHABLE -> R.string.phone_end_unreachable
        EndReason.NO_BOX -> R.string.phone_end_no_box
        EndReason.AUTH -> R.string.phone_end_auth
        EndReason.NO_SERVER -> R.string.phone_end_no_server
        EndReason.NO_CODEC -> R.string.phone_end_no_codec
        EndReason.NO_MIC -> R.string.phone_end_no_mic
        EndReason.NOT_LOCAL -> R.string.phone_end_not_local
        EndReason.TLS -> R.string.phone_end_tls
        EndReason.HOME_NO_TLS -> R.string.sip_insecure_warning
        EndReason.NO_ENCRYPTION -> R.string.phone_end_no_encryption
        EndReason.MISSED -> R.string.phone_end_missed
        EndReason.ELSEWHERE -> R.string.phone_end_elsewhere
        EndReason.DECLINED -> R.string.phone_end_declined
        EndReason.ERROR -> R.string.phone_end_error
    }

    /**
     * Returns the caption resource for the route the call takes: through the box, through SIP, or
     * in demo mode.
     */
    fun route(r: PhoneRoute): Int = when (r) {
        PhoneRoute.BOX -> R.string.phone_route_box
        PhoneRoute.SIP -> R.string.phone_route_sip
        PhoneRoute.DEMO -> R.string.phone_route_demo
    }
}
