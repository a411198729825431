package com.obbelia.softstringsphone_pro.features

import android.content.Context
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.api.CallFeature
import com.obbelia.softstringsphone_pro.api.CallFeatures
import com.obbelia.softstringsphone_pro.api.CallSession
import com.obbelia.softstringsphone_pro.assist.CallAi
import com.obbelia.softstringsphone_pro.assist.Speaker
import com.obbelia.softstringsphone_pro.assist.TranscriptLine
import com.obbelia.softstringsphone_pro.assist.Verdict
import com.obbelia.softstringsphone_pro.data.BlockList
import com.obbelia.softstringsphone_pro.data.ContactLookup
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.Features
import com.obbelia.softstringsphone_pro.data.ScreeningMode
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.integrations.BoxBarring
import com.obbelia.softstringsphone_pro.phone.CallPhase
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import com.obbelia.softstringsphone_pro.phone.PhoneUiState
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Call screening (the screening page): an incoming call from an unknown or hidden number is answered
 * by the assistant, which greets the caller and listens (the captions run, unannounced), judges the
 * call, ends spam where the page says so (blocking the number, on the box too where set), asks for
 * key 1 where the key gate is on, and otherwise hands the call over. The verdict goes with the notes.
 */
object ScreeningFeature : CallFeature {
    override val name = "screening"
    private const val STARTED = "screening.started"

    /** How long the caller has to say who they are and why they call. */
    private const val LISTEN_MS = 8_000L

    fun register() = CallFeatures.register(this)

    /** The text of a verdict. */
    fun verdictText(verdict: Verdict): Int = when (verdict) {
        Verdict.LEGIT -> R.string.screening_verdict_legit
        Verdict.UNSURE -> R.string.screening_verdict_unsure
        Verdict.SPAM -> R.string.screening_verdict_spam
    }

    /** Whether the assistant answers a call from [number] first. */
    fun screens(context: Context, f: Features, number: String): Boolean = when (f.screening) {
        ScreeningMode.OFF -> false
        ScreeningMode.HIDDEN -> number.isBlank()
        ScreeningMode.UNKNOWN -> number.isBlank() || !ContactLookup.isKnown(context, number)
    }

    override fun onCallStarted(session: CallSession) {
        if (!session.incoming) return
        val f = FeatureStore(session.context).load()
        if (!screens(session.context, f, session.number)) return
        session.extras[CaptionsFeature.SCREENED] = f
        thread(name = "screening-answer", isDaemon = true) { session.call.accept() }
    }

    override fun onStateChanged(session: CallSession, state: PhoneUiState) {
        val f = session.extra<Features>(CaptionsFeature.SCREENED) ?: return
        if (state.phase != CallPhase.ACTIVE || session.extras.putIfAbsent(STARTED, true) != null) return
        thread(name = "screening", isDaemon = true) { screen(session, f) }
    }

    private fun screen(session: CallSession, f: Features) {
        val context = session.context.applicationContext
        val locale = TranscriptPolicy.promptLocale(Locale.forLanguageTag(CaptionsFeature.language(context, f)))
        val said = ArrayList<TranscriptLine>()
        fun say(prompt: Prompt) {
            said += TranscriptLine(System.currentTimeMillis(), Speaker.ASSISTANT, prompt.text(locale))
            session.extras[CaptionsFeature.ASSISTANT_LINES] = said.toList()
            RecordedPrompts.load(context, prompt, locale)?.let(session.audio::say)
        }
        // The assistant talks; the user listens in until the call is handed over.
        PhoneManager.setMuted(true)
        say(Prompt.GREETING)
        Thread.sleep(LISTEN_MS)
        val heard = CaptionsFeature.lines.value.filter { it.speaker == Speaker.OTHER }
        // Without the on-device AI, the call stays unjudged: unsure.
        val verdict = runCatching { runBlocking { CallAi.verdict(context, heard) } }.getOrNull() ?: Verdict.UNSURE
        session.extras[CaptionsFeature.VERDICT] = verdict.name
        if (verdict == Verdict.SPAM && f.screeningRejectSpam) {
            say(Prompt.SPAM)
            val blocked = BlockList(context).add(session.number, SettingsStore(context).load().countryCode, session.name)
            if (blocked != null && f.screeningBlockOnBox) BoxBarring.add(context, blocked)
            return session.call.hangup()
        }
        if (f.screeningKeyGate) {
            say(Prompt.KEY_REQUEST)
            val key = runBlocking {
                withTimeoutOrNull(TranscriptPolicy.CONSENT_WAIT_MS) { session.keys.pressed.first { it == TranscriptPolicy.CONSENT_KEY } }
            }
            if (key == null) {
                say(Prompt.NO_KEY)
                return session.call.hangup()
            }
        }
        say(Prompt.WAITING)
        PhoneManager.setMuted(false)
    }
}
