package com.obbelia.frittenfax.phone

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * One call of a [SipUserAgent], placed ([SipUserAgent.placeCall]) or received
 * ([SipUserAgent.setOnIncoming]). Its state moves CALLING → RINGING → CONNECTED → ENDED (or straight
 * to ENDED); [code] holds the SIP status that decided it, [events] a log of what happened.
 */
class SipCall internal constructor(
    private val ua: SipUserAgent,
    /** True for a call that came in. */
    val incoming: Boolean,
    internal val callId: String,
) {
    enum class State { CALLING, RINGING, CONNECTED, ENDED }

    @Volatile var state: State = if (incoming) State.RINGING else State.CALLING
        internal set(value) {
            if (field == State.ENDED || field == value) return
            field = value
            events.add("Zustand: $value")
            onChange?.invoke(this)
        }

    val ended: Boolean get() = state == State.ENDED

    /** The SIP status that settled the call (final response, or 487 for a cancelled one). */
    @Volatile var code: Int = 0
        internal set

    /** True when the other side ended the call (BYE, CANCEL). */
    @Volatile var endedByRemote: Boolean = false
        internal set

    /** The number in P-Asserted-Identity, "" when absent. */
    var assertedNumber: String = ""
        internal set

    /** The other side's number: the From user (incoming) or the dialled number. */
    var remoteNumber: String = ""
        internal set

    /** The INVITE that opened an incoming call. */
    var invite: SipMessage? = null
        internal set

    /** The negotiated audio stream of the other side (null until known). */
    @Volatile var media: SdpChoice? = null
        internal set

    /** The call's RTP stream; present from the offer or answer on, closed at the end. */
    @Volatile var rtp: RtpSession? = null
        internal set

    /** Why a call could not be set up locally: no common codec ([NO_CODEC]) or no SRTP ([NO_SRTP]). */
    @Volatile var problem: String = ""
        internal set

    /** Progress lines (responses, state changes) for logs. */
    val events: Queue<String> = ConcurrentLinkedQueue()

    /** Called on every state change (from the user agent's threads). */
    @Volatile var onChange: ((SipCall) -> Unit)? = null

    /** Called for an INFO request in the dialog: content type and body. */
    @Volatile var onInfo: ((String, ByteArray) -> Unit)? = null

    @Volatile internal var t38: T38Mode = T38Mode.OFF

    /** The other side's T.38 (UDPTL) address once the call moved to T.38, else null. */
    @Volatile var t38Remote: java.net.InetSocketAddress? = null
        internal set

    // Dialog state (RFC 3261 12).
    internal var localTag = SipUtil.token()
    internal var remoteTag = ""
    internal var localUri = ""
    internal var remoteUri = ""
    internal var remoteTarget = ""
    internal var routeSet: List<String> = emptyList()
    internal var cseq = 1
    internal var localKeys: SrtpKeys? = null
    @Volatile internal var cancelled = false
    internal var hide = false

    /** Accepts an incoming call: 200 OK with our SDP answer; CONNECTED once the caller's ACK comes. */
    fun answer() = ua.answer(this)

    /** Refuses an incoming call that is still ringing with [code] (486 busy, 480, 603 decline). */
    fun reject(code: Int) = ua.reject(this, code)

    /** Ends the call: BYE when connected, CANCEL while ours rings, a refusal while theirs rings. */
    fun hangup() = ua.hangup(this)

    /** Whether the call may move to T.38 for fax. */
    fun setT38Mode(mode: T38Mode) { t38 = mode }

    internal fun end(code: Int, byRemote: Boolean = false) {
        if (ended) return
        if (this.code == 0 || code != 0) this.code = code
        endedByRemote = byRemote
        rtp?.close()
        state = State.ENDED
    }

    companion object {
        const val NO_CODEC = "codec"
        const val NO_SRTP = "srtp"
    }
}
