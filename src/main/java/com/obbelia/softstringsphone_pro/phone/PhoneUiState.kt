package com.obbelia.softstringsphone_pro.phone

/** The way a call goes out: through the box (CAPI), a SIP account, or the demo. */
enum class PhoneRoute { BOX, SIP, DEMO }

/** Where a call stands. */
enum class CallPhase { CONNECTING, RINGING, DIALING, ACTIVE, ENDED }

/** Why a call ended. */
enum class EndReason {
    HANGUP, REMOTE_HANGUP, BUSY, NO_LINE, NO_ANSWER, REJECTED, BAD_NUMBER, UNREACHABLE, NO_BOX, AUTH,
    NO_SERVER, NO_CODEC, NO_MIC, NOT_LOCAL, TLS, HOME_NO_TLS, NO_ENCRYPTION, MISSED, ELSEWHERE, DECLINED, ERROR,
}

/** The call as the screens show it. */
data class PhoneUiState(
    val phase: CallPhase = CallPhase.ENDED,
    val incoming: Boolean = false,
    val reason: EndReason? = null,
    val number: String = "",
    val name: String = "",
    val route: PhoneRoute = PhoneRoute.BOX,
    /** When the call connected (ms since the epoch), 0 before. */
    val connectedAt: Long = 0,
    val muted: Boolean = false,
    val speaker: Boolean = false,
    /** The media are encrypted (SRTP). */
    val secure: Boolean = false,
    /** The call's way stays inside the home network (the box, or a SIP server at home). */
    val local: Boolean = false,
    /** The call's id; 0 while there is no call to show. */
    val id: Long = 0,
)
