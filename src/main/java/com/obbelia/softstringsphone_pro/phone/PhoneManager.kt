package com.obbelia.softstringsphone_pro.phone

import android.content.Context
import com.obbelia.frittenfax.capi.CapiClient
import com.obbelia.frittenfax.capi.CapiException
import com.obbelia.frittenfax.capi.CapiNumbers
import com.obbelia.frittenfax.fax.sipDnsServers
import com.obbelia.frittenfax.phone.SipCall
import com.obbelia.frittenfax.phone.SipUserAgent
import com.obbelia.frittenfax.phone.T38Mode
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.api.CallFeatures
import com.obbelia.softstringsphone_pro.api.CallSession
import com.obbelia.softstringsphone_pro.data.BlockList
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.ContactLookup
import com.obbelia.softstringsphone_pro.data.HistoryEntry
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * The phone's one call at a time: places calls on the route the settings choose (box, SIP, demo),
 * takes the incoming ones [IncomingCallService] hands over, and publishes the call in [state] for
 * the in-call screen. Every call ends in the call history; [CallFeatures] hear its start, changes
 * and end.
 */
object PhoneManager {
    private val current = MutableStateFlow(PhoneUiState())

    /** The call on screen; id 0 when there is none. */
    val state: StateFlow<PhoneUiState> = current.asStateFlow()

    private val ids = AtomicLong(System.currentTimeMillis())
    @Volatile private var active: Active? = null

    private class Active(
        val app: Context,
        val id: Long,
        val route: PhoneRoute,
        val incoming: Boolean,
        val number: String,
        val audio: CallAudioPort,
        val startedAt: Long = System.currentTimeMillis(),
    ) {
        /** The keys the other side presses: the call reports them, the features read them in the session. */
        val keys = RemoteKeys()
        var call: VoiceCall? = null
        var session: CallSession? = null
        var ended = false
        var onEnd: () -> Unit = {}
    }

    /**
     * Calls [number] (or a SIP address). Emergency numbers go to the system dialler; only when none
     * takes them are they dialled here, never withheld. Returns a text to show, or null.
     */
    fun call(context: Context, number: String, name: String = ""): Int? {
        val app = context.applicationContext
        val s = SettingsStore(app).load()
        val target = if ('@' in number) SipAddress.parse(number) else number.filter { it.isDigit() || it in "+*#" }
        if (target.isEmpty()) return R.string.phone_invalid_number
        val emergency = Emergency.isEmergency(app, target, s.countryCode, s.dialPrefix)
        if (emergency && Emergency.handOver(app, target)) return R.string.phone_emergency_handed_over
        if (!s.setupDone && !s.isDemo) return R.string.phone_no_setup
        if (active?.ended == false) return R.string.phone_busy_other
        val route = if (s.isDemo) PhoneRoute.DEMO else s.route
        val a = begin(app, route, false, target, name)
        val hide = s.hideNumber && !emergency
        when (route) {
            PhoneRoute.DEMO -> DemoVoiceCall(target) { phase, reason, who -> update(a, phase, reason, who) }
                .also { attach(a, it) }.start()
            PhoneRoute.SIP -> thread(name = "sip-dial", isDaemon = true) { dialSip(a, s, target, hide) }
            PhoneRoute.BOX -> thread(name = "box-dial", isDaemon = true) { dialBox(a, s, target, hide) }
        }
        return if (emergency) R.string.phone_emergency_on_line else null
    }

    /** The number as dialled: with the hide code in front when withheld and a code is set. */
    fun dialled(number: String, hide: Boolean, code: String): String =
        if (hide) hiddenDial(number, code) ?: number else number

    private fun dialSip(a: Active, s: Settings, number: String, hide: Boolean) {
        val shared = IncomingCallService.agent
        val agent = shared ?: agent(a.app, s)
        if (shared == null) {
            if (!agent.start()) return update(a, CallPhase.ENDED, failure(agent))
            if (!agent.waitRegistered(10_000)) {
                agent.stop(1000)
                return update(a, CallPhase.ENDED, failure(agent))
            }
            a.onEnd = { thread(isDaemon = true) { agent.stop(2000) } }
        }
        if (a.ended) return a.onEnd()
        val sip = agent.placeCall(dialled(number, hide, s.hideCodeSip), T38Mode.OFF, hide)
        update(a, CallPhase.DIALING, null, secure = s.sipSecure, local = SipSecurity.isHomeServer(s.sipProxy.ifBlank { s.sipServer }))
        val voice = SipVoiceCall(a.app, sip, a.audio, a.keys) { p, r -> update(a, p, r) }
        // Hung up while the call was being placed: the placed call is ended too.
        if (a.ended) return voice.hangup()
        attach(a, voice)
    }

    private fun dialBox(a: Active, s: Settings, number: String, hide: Boolean) {
        val client = CapiClient(s.boxHost)
        try {
            client.open()
        } catch (e: CapiException) {
            client.close()
            return update(a, CallPhase.ENDED, if (e.info == 0x10F0) EndReason.NOT_LOCAL else EndReason.NO_BOX)
        }
        // Hung up while the box connection was opening: nothing is dialled.
        if (a.ended) return client.close()
        update(a, CallPhase.CONNECTING, null, local = true)
        val call = BoxVoiceCall(client, a.audio, a.keys, false, true) { p, r -> update(a, p, r) }
        attach(a, call)
        call.dial(s.controller, dialled(number, hide, s.hideCodeCapi), s.callingNumber, hide)
    }

    /** The SIP user agent for [s]: the phone's resolver (home names only in the home network) and codecs. */
    internal fun agent(app: Context, s: Settings) = SipUserAgent(
        SipAccount(s.sipServer, s.sipUser, s.sipPassword, s.sipAuthUser, s.sipProxy, s.sipSecure, s.sipDisplayName),
        { sipDnsServers(app) },
        {},
        { account, domain, dns, log ->
            SipServer.resolve(account, domain, dns, log).let { SipUserAgent.Target(it.address, it.verifyHost, it.notLocal) }
        },
        PhoneSdp,
    )

    /** Why a user agent could not get going. */
    internal fun failure(agent: SipUserAgent): EndReason = when {
        agent.homeNoTls -> EndReason.HOME_NO_TLS
        agent.problem == SipUserAgent.Problem.TLS -> EndReason.TLS
        agent.problem == SipUserAgent.Problem.NOT_LOCAL -> EndReason.NOT_LOCAL
        agent.regCode == 401 || agent.regCode == 403 || agent.regCode == 407 -> EndReason.AUTH
        else -> EndReason.NO_SERVER
    }

    /** An incoming SIP call from the service's registration. */
    fun incomingSip(context: Context, sip: SipCall) {
        val app = context.applicationContext
        val s = SettingsStore(app).load()
        // The user agent's message in the phone's own form, for the caller lookup.
        val invite = sip.invite?.let { SipMessage.parse(SipMessage.build("INVITE ${it.uri} SIP/2.0", it.headers, it.body)) }
        val (number, name) = invite?.let { SipCaller.of(it, listOf(s.sipUser, s.sipDisplayName)) } ?: (sip.remoteNumber to "")
        if (refuse(app, s, number, name, PhoneRoute.SIP)) return sip.reject(if (active?.ended == false) 486 else 603)
        val a = begin(app, PhoneRoute.SIP, true, number, name)
        update(a, CallPhase.RINGING, null, secure = s.sipSecure, local = SipSecurity.isHomeServer(s.sipProxy.ifBlank { s.sipServer }))
        attach(a, SipVoiceCall(app, sip, a.audio, a.keys) { p, r -> update(a, p, r) })
        IncomingCallService.ring(app, current.value)
    }

    /** An incoming box call (CONNECT_IND) from the service's LISTEN. */
    fun incomingBox(context: Context, inbound: CapiInbound) {
        val app = context.applicationContext
        val s = SettingsStore(app).load()
        val ind = inbound.indication
        // CONNECT_IND: PLCI, CIP, called party number, calling party number, ...
        val calledLen = ind.u8(14)
        val callingAt = 15 + calledLen
        val calling = ind.raw.copyOfRange(callingAt + 1, (callingAt + 1 + ind.u8(callingAt)).coerceAtMost(ind.raw.size))
        val number = CapiNumbers.calling(calling)
        if (refuse(app, s, number, "", PhoneRoute.BOX)) {
            BoxVoiceCall(inbound.client, CallAudioPort(app), RemoteKeys(), true, false) { _, _ -> }.refuse(ind)
            return
        }
        val a = begin(app, PhoneRoute.BOX, true, number, "")
        val box = BoxVoiceCall(inbound.client, a.audio, a.keys, true, false) { p, r -> update(a, p, r) }
        update(a, CallPhase.RINGING, null, local = true)
        attach(a, box)
        box.ring(ind)
        IncomingCallService.ring(app, current.value)
    }

    /** A second call while one is up, or a blocked caller: refused and noted in the history. */
    private fun refuse(app: Context, s: Settings, number: String, name: String, route: PhoneRoute): Boolean {
        val busy = active?.ended == false
        val blocked = number.isNotEmpty() && BlockList(app).contains(number, s.countryCode)
        if (!busy && !blocked) return false
        CallHistory(app).add(HistoryEntry(number, name, System.currentTimeMillis(), 0, route.name, true, blocked = blocked))
        return true
    }

    private fun begin(app: Context, route: PhoneRoute, incoming: Boolean, number: String, name: String): Active {
        val a = Active(app, ids.incrementAndGet(), route, incoming, number, CallAudioPort(app))
        // A number that comes without a name takes the one the contacts know.
        val shown = name.ifBlank { ContactLookup.nameFor(app, number) }
        synchronized(this) {
            active = a
            current.value = PhoneUiState(
                phase = if (incoming) CallPhase.RINGING else CallPhase.CONNECTING,
                incoming = incoming, number = number, name = shown, route = route, id = a.id,
            )
        }
        return a
    }

    private fun attach(a: Active, call: VoiceCall) {
        a.call = call
        val s = current.value
        val session = CallSession(a.id, a.app, a.audio, call, a.incoming, a.number, s.name, a.keys)
        a.session = session
        CallFeatures.started(session)
        // The phase the call reached while its route was set up.
        CallFeatures.changed(session, current.value)
    }

    @Synchronized
    private fun update(a: Active, phase: CallPhase, reason: EndReason?, name: String? = null,
                       secure: Boolean? = null, local: Boolean? = null) {
        if (a.ended || active !== a) return
        val before = current.value
        var st = before.copy(phase = phase, reason = reason ?: before.reason)
        if (name != null) st = st.copy(name = name)
        if (secure != null) st = st.copy(secure = secure)
        if (local != null) st = st.copy(local = local)
        if (phase == CallPhase.ACTIVE && st.connectedAt == 0L) st = st.copy(connectedAt = System.currentTimeMillis())
        current.value = st
        a.session?.let { CallFeatures.changed(it, st) }
        if (phase == CallPhase.ACTIVE && before.phase != CallPhase.ACTIVE) IncomingCallService.answered(a.app)
        if (phase == CallPhase.ENDED) finish(a, st)
    }

    private fun finish(a: Active, st: PhoneUiState) {
        a.ended = true
        a.audio.stop()
        val talk = if (st.connectedAt > 0) System.currentTimeMillis() - st.connectedAt else 0
        CallHistory(a.app).add(HistoryEntry(st.number, st.name, a.startedAt, talk, a.route.name, a.incoming,
            callId = a.id))
        a.session?.let { CallFeatures.ended(it, st) }
        IncomingCallService.ended(a.app, st)
        a.onEnd()
    }

    /** Takes the ringing incoming call. */
    fun accept() { active?.takeIf { !it.ended }?.call?.accept() }

    /** Ends the call, or refuses it while it rings. */
    fun hangup() {
        val a = active ?: return
        if (a.ended) return
        val call = a.call
        if (call == null) update(a, CallPhase.ENDED, EndReason.HANGUP) else call.hangup()
    }

    fun setMuted(on: Boolean) {
        val a = active ?: return
        a.audio.muted = on
        synchronized(this) { current.value = current.value.copy(muted = on) }
    }

    fun setSpeaker(on: Boolean) {
        val a = active ?: return
        a.audio.setSpeaker(on)
        synchronized(this) { current.value = current.value.copy(speaker = on) }
    }

    /** Sends keypad [key] to the other side. */
    fun dtmf(key: Char) { active?.takeIf { !it.ended }?.call?.dtmf(key) }

    /** Closes the in-call screen of an ended call (a running call is hung up first). */
    fun dismiss() {
        hangup()
        synchronized(this) { if (active?.ended != false) current.value = PhoneUiState() }
    }
}
