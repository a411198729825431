package com.obbelia.softstringsphone_pro.features

import android.content.Context
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.api.CallFeature
import com.obbelia.softstringsphone_pro.api.CallFeatures
import com.obbelia.softstringsphone_pro.api.CallSession
import com.obbelia.softstringsphone_pro.assist.CallAi
import com.obbelia.softstringsphone_pro.assist.DecoderPort
import com.obbelia.softstringsphone_pro.assist.NotesLabels
import com.obbelia.softstringsphone_pro.assist.OnDeviceTranslator
import com.obbelia.softstringsphone_pro.assist.Speaker
import com.obbelia.softstringsphone_pro.assist.TranscriptLine
import com.obbelia.softstringsphone_pro.assist.Upsampler2x
import com.obbelia.softstringsphone_pro.assist.withLineOrEcho
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.CaptionEngine
import com.obbelia.softstringsphone_pro.data.ConsentProof
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.Features
import com.obbelia.softstringsphone_pro.data.NotesStore
import com.obbelia.softstringsphone_pro.data.StoredCall
import com.obbelia.softstringsphone_pro.phone.CallPhase
import com.obbelia.softstringsphone_pro.phone.PhoneUiState
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Live captions of the other side (the audio page): once the call is up, the other side hears the
 * announcement and, where the policy asks for it, is asked to agree with key 1 (9 stops); then its
 * speech becomes caption lines, translated where chosen. At the end the transcript is kept with
 * the call in [NotesStore], with the consent proof and the notes the on-device AI makes of it.
 */
object CaptionsFeature : CallFeature {
    override val name = "captions"
    private const val KEY = "captions"

    /** The handle the call screening leaves in the session: its verdict name. */
    const val VERDICT = "screening.verdict"

    /** The transcript lines the call screening's assistant adds (its prompts). */
    const val ASSISTANT_LINES = "screening.lines"

    /** Set by the call screening when its assistant takes the call: captions run, unannounced. */
    const val SCREENED = "screening.on"

    private val _lines = MutableStateFlow<List<TranscriptLine>>(emptyList())
    private val _status = MutableStateFlow<Int?>(null)

    /** The captions of the call on screen, in time order. */
    val lines: StateFlow<List<TranscriptLine>> = _lines.asStateFlow()

    /** What the captions do now, as a text; null where the call has none. */
    val status: StateFlow<Int?> = _status.asStateFlow()

    fun register() = CallFeatures.register(this)

    /** The words of the notes, in the language the calls are captioned in. */
    fun labels(context: Context): NotesLabels = NotesLabels(
        context.getString(R.string.notes_me),
        context.getString(R.string.notes_other),
        context.getString(R.string.notes_until),
        Locale.forLanguageTag(language(context, FeatureStore(context).load())),
    )

    /** The language spoken in calls: the audio page's choice, else the app's. */
    fun language(context: Context, f: Features): String =
        f.captionLanguage.ifBlank { AppLanguage.effective(context) }

    override fun onCallStarted(session: CallSession) {
        _lines.value = emptyList()
        _status.value = null
    }

    override fun onStateChanged(session: CallSession, state: PhoneUiState) {
        if (state.phase != CallPhase.ACTIVE || session.extras.containsKey(KEY)) return
        val f = FeatureStore(session.context).load()
        val screened = session.extras.containsKey(SCREENED)
        if (!f.captions && !screened) return
        val run = Run(session, f, screened)
        if (session.extras.putIfAbsent(KEY, run) == null) run.start()
    }

    override fun onCallEnded(session: CallSession, state: PhoneUiState) {
        val run = session.extra<Run>(KEY)
        run?.scope?.cancel()
        val assistant = session.extra<List<TranscriptLine>>(ASSISTANT_LINES).orEmpty()
        val verdict = session.extra<String>(VERDICT)
        val lines = assistant.fold(run?.kept().orEmpty()) { all, line -> withLineOrEcho(all, line) }
        val f = run?.f ?: FeatureStore(session.context).load()
        if (!f.saveNotes || (lines.isEmpty() && verdict == null)) return
        val app = session.context.applicationContext
        val talk = if (state.connectedAt > 0) System.currentTimeMillis() - state.connectedAt else 0L
        val call = StoredCall(session.id, session.number, state.name, System.currentTimeMillis() - talk, talk,
            session.incoming, verdict, run?.consent, lines, null)
        // Notes past the audio page's retention go as new ones come.
        NotesStore(app).pruneExpired()
        NotesStore(app).save(call)
        CallHistory(app).markNotes(session.id)
        if (lines.isNotEmpty()) Thread {
            runBlocking { CallAi.notes(app, lines, language(app, f)) }?.let { NotesStore(app).save(call.copy(notes = it)) }
        }.apply { isDaemon = true }.start()
    }

    /** One call's captions: consent, listening, decoding, translating. */
    private class Run(val session: CallSession, val f: Features, val byAssistant: Boolean) {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        private val keys = Channel<Char>(Channel.UNLIMITED)
        private val heard = LinkedBlockingQueue<ShortArray>()
        private val listener: (ShortArray) -> Unit = { heard.add(it) }
        private val context = session.context.applicationContext
        private val language = language(context, f)
        private val locale = TranscriptPolicy.promptLocale(Locale.forLanguageTag(language))
        @Volatile var consent: ConsentProof? = null
        @Volatile private var stopped = false

        fun start() {
            scope.launch(start = CoroutineStart.UNDISPATCHED) { session.keys.pressed.collect { keys.send(it) } }
            scope.launch { go() }
        }

        /** The transcript to keep: none once the other side stopped it or never agreed. */
        fun kept(): List<TranscriptLine> = if (stopped) emptyList() else _lines.value

        private suspend fun go() {
            val engine = TranscriptPolicy.chooseEngine(f.captionEngine, SystemDecoder.available(context),
                PackDecoder.available(context, language))
            val decoder = when (engine) {
                CaptionEngine.PACK -> PackDecoder.create(context, language)
                CaptionEngine.SYSTEM -> SystemDecoder(context, language)
                null -> null
            } ?: return show(R.string.captions_status_unavailable)
            show(R.string.captions_status_starting)
            if (TranscriptPolicy.needsConsent(f.keyConsent, f.saveNotes, f.announce, byAssistant)) {
                show(R.string.captions_consent_asking)
                say(Prompt.CONSENT)
                val key = withTimeoutOrNull(TranscriptPolicy.CONSENT_WAIT_MS) {
                    var k: Char
                    do { k = keys.receive() } while (k != TranscriptPolicy.CONSENT_KEY && k != TranscriptPolicy.STOP_KEY)
                    k
                }
                if (key != TranscriptPolicy.CONSENT_KEY) {
                    stopped = true
                    return show(R.string.captions_consent_refused)
                }
                // The key came as a signalled event (RTP telephone-event or SIP INFO), not as a tone.
                consent = ConsentProof(System.currentTimeMillis(), key, TranscriptPolicy.CONSENT_PROMPT_VERSION,
                    locale.language, "SIGNAL")
                say(Prompt.CONSENT_GIVEN)
                show(R.string.captions_consent_given)
            } else if (TranscriptPolicy.mustAnnounce(f.saveNotes, f.announce, byAssistant)) {
                say(Prompt.TRANSCRIPT)
            }
            scope.launch {
                for (k in keys) if (k == TranscriptPolicy.STOP_KEY) {
                    stopped = true
                    session.audio.listeners.remove(listener)
                    _lines.value = emptyList()
                    show(R.string.captions_consent_stopped)
                    say(Prompt.CONSENT_STOPPED)
                    scope.cancel()
                }
            }
            val translator = f.translateTo.takeIf { it.isNotBlank() && it != language }?.let { OnDeviceTranslator(context) }
            session.audio.listeners.add(listener)
            if (consent == null) show(R.string.captions_status_listening)
            try {
                listen(decoder, translator)
            } finally {
                session.audio.listeners.remove(listener)
                translator?.close()
            }
        }

        private fun show(text: Int) {
            if (!stopped || text == R.string.captions_consent_stopped || text == R.string.captions_consent_refused) _status.value = text
        }

        private fun say(prompt: Prompt) {
            RecordedPrompts.load(context, prompt, locale)?.let(session.audio::say)
        }

        /** Splits the other side's audio at pauses into utterances and decodes each into a caption line. */
        private suspend fun listen(decoder: DecoderPort, translator: OnDeviceTranslator?) {
            val up = Upsampler2x()
            val utterance = ArrayList<ShortArray>()
            var startedAt = 0L
            var quiet = 0
            while (scope.isActive && !stopped) {
                val frame = runInterruptible { heard.poll(200, TimeUnit.MILLISECONDS) } ?: continue
                val loud = frame.sumOf { it.toDouble() * it } / frame.size > SPEECH_POWER
                if (utterance.isEmpty() && !loud) continue
                if (utterance.isEmpty()) startedAt = System.currentTimeMillis()
                utterance.add(up.process(frame))
                quiet = if (loud) 0 else quiet + 1
                if (quiet < PAUSE_FRAMES && utterance.size < MAX_FRAMES) continue
                val samples = FloatArray(utterance.sumOf { it.size })
                var i = 0
                for (part in utterance) for (s in part) samples[i++] = s / 32768f
                utterance.clear()
                val text = runCatching { decoder.decode(samples, "") }.getOrDefault("").trim()
                if (text.isEmpty() || stopped || !scope.isActive) continue
                val line = TranscriptLine(startedAt, Speaker.OTHER, text)
                _lines.value = withLineOrEcho(_lines.value, line)
                translator?.translate(text, language, f.translateTo) { translated ->
                    if (translated != null && !stopped) {
                        _lines.value = _lines.value.map { if (it == line) it.copy(translation = translated) else it }
                    }
                }
            }
        }
    }

    /** Mean power of a 20 ms frame above which it counts as speech (about -36 dBFS). */
    private const val SPEECH_POWER = 250_000.0

    /** 400 ms of quiet end an utterance; 10 s end it anyway. */
    private const val PAUSE_FRAMES = 20
    private const val MAX_FRAMES = 500
}
