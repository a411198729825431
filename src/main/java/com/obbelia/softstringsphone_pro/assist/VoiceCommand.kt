package com.obbelia.softstringsphone_pro.assist

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.k2fsa.sherpa.onnx.OfflineModelConfig
import com.k2fsa.sherpa.onnx.OfflineRecognizer
import com.k2fsa.sherpa.onnx.OfflineRecognizerConfig
import com.k2fsa.sherpa.onnx.OfflineTransducerModelConfig
import com.obbelia.softstringsphone_pro.R
import kotlin.math.sqrt

/**
 * Speech input of the voice agent and the assistant: one listening session at a time, through an
 * installed offline speech pack ([Engine.OFFLINE]: the microphone through [AudioRecord], decoded by
 * [SherpaDecoder]) or else, with the user's consent, the phone's speech recogniser ([Engine.ONLINE]).
 * [hints] are the names and words the recogniser is biased towards. Callbacks come on the main thread.
 */
class VoiceCommand(
    private val context: Context,
    private val tag: String,
    private val listener: Listener,
    private val hints: () -> List<String> = { emptyList() },
) {
    enum class Engine { ONLINE, OFFLINE }

    /** Where a session stands; every state but [LISTENING] ends it. */
    enum class State { LISTENING, DONE, NO_MATCH, ERROR, UNSUPPORTED, LANGUAGE_MISSING }

    /** What a session reports; each caller takes the callbacks it needs. */
    interface Listener {
        fun onPartial(text: String) {}
        /** The best of [candidates], which are the recogniser's alternatives, best first. */
        fun onFinal(text: String, candidates: List<String>) {}
        fun onResults(alternatives: List<String>) {}
        fun onState(state: State) {}
        fun onError(message: String) {}
        fun onEnd() {}
        fun onRms(rms: Float) {}
    }

    /** Free text: the session goes on phrase after phrase until [finish] or [stop]. */
    var dictation = false

    /** The engine of the session last started. */
    var engine = Engine.ONLINE
        private set

    private val app = context.applicationContext
    private val main = Handler(Looper.getMainLooper())
    private var recognizer: SpeechRecognizer? = null
    /** Bumped by every start and stop, so a late callback of an ended session does nothing. */
    @Volatile private var session = 0
    @Volatile private var finishing = false
    private var listening = false

    /** Starts listening; false when no engine can (the reason is reported as a state). */
    fun start(): Boolean {
        stop()
        val run = session
        finishing = false
        val pack = offlinePack(app, tag)
        return when {
            pack != null -> {
                listening = true
                if (app.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    end(run, State.ERROR)
                    return false
                }
                engine = Engine.OFFLINE
                listener.onState(State.LISTENING)
                Thread({ record(run, pack) }, "voice-offline").start()
                true
            }
            VoiceSettings.of(app).onlineEnabled && SpeechRecognizer.isRecognitionAvailable(app) -> {
                engine = Engine.ONLINE
                listening = true
                listener.onState(State.LISTENING)
                startOnline(run)
                true
            }
            else -> {
                listening = true
                end(run, if (SpeechRecognizer.isRecognitionAvailable(app)) State.LANGUAGE_MISSING else State.UNSUPPORTED)
                false
            }
        }
    }

    /** Ends the session at once; what was said so far is dropped. */
    fun stop() {
        session++
        recognizer?.let { it.cancel(); it.destroy() }
        recognizer = null
        listening = false
    }

    /** Lets the session deliver its last words and end; false when nothing is listening. */
    fun finish(): Boolean {
        if (!listening) return false
        finishing = true
        recognizer?.stopListening()
        return true
    }

    // ---------------------------------------------------------------- online

    private fun startOnline(run: Int) {
        val r = SpeechRecognizer.createSpeechRecognizer(app)
        recognizer = r
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
            .putExtra(RecognizerIntent.EXTRA_LANGUAGE, tag)
            .putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
        if (Build.VERSION.SDK_INT >= 33) {
            intent.putStringArrayListExtra(RecognizerIntent.EXTRA_BIASING_STRINGS, ArrayList(hints().take(100)))
        }
        r.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) = Unit
            override fun onBeginningOfSpeech() = Unit
            override fun onRmsChanged(rmsdB: Float) { if (run == session) listener.onRms(rmsdB) }
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEndOfSpeech() = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit

            override fun onPartialResults(partialResults: Bundle?) {
                val text = texts(partialResults).firstOrNull() ?: return
                if (run == session && text.isNotBlank()) listener.onPartial(text)
            }

            override fun onResults(results: Bundle?) {
                if (run != session) return
                val texts = texts(results)
                if (texts.isEmpty()) return end(run, State.NO_MATCH)
                heard(texts)
                // Dictation listens on for the next phrase until it is finished.
                if (dictation && !finishing && run == session) r.startListening(intent) else end(run, State.DONE)
            }

            override fun onError(error: Int) {
                end(run, when (error) {
                    SpeechRecognizer.ERROR_NO_MATCH, SpeechRecognizer.ERROR_SPEECH_TIMEOUT -> State.NO_MATCH
                    SpeechRecognizer.ERROR_LANGUAGE_NOT_SUPPORTED, SpeechRecognizer.ERROR_LANGUAGE_UNAVAILABLE -> State.LANGUAGE_MISSING
                    else -> State.ERROR
                })
            }
        })
        r.startListening(intent)
    }

    private fun texts(bundle: Bundle?): List<String> =
        bundle?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).orEmpty().filter { it.isNotBlank() }

    private fun heard(texts: List<String>) {
        listener.onFinal(texts.first(), texts)
        listener.onResults(texts)
    }

    /** Ends session [run] with [state], once. */
    private fun end(run: Int, state: State) {
        if (run != session || !listening) return
        stop()
        listener.onState(state)
        val message = when (state) {
            State.ERROR -> R.string.assist_voice_error
            State.UNSUPPORTED -> R.string.assist_voice_unsupported
            State.LANGUAGE_MISSING -> R.string.assist_voice_language_missing
            else -> null
        }
        if (message != null) listener.onError(app.getString(message))
        listener.onEnd()
    }

    // ---------------------------------------------------------------- offline

    /** Records phrase after phrase: speech starts a phrase, [SILENCE_MS] of quiet ends it, and it is decoded. */
    private fun record(run: Int, pack: InstalledPack) {
        val decoder = runCatching { decoderFor(pack) }.getOrElse {
            main.post { end(run, State.ERROR) }
            return
        }
        val chunk = RATE / 10
        val recorder = runCatching {
            AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), chunk * 2))
        }.getOrNull()
        if (recorder == null || recorder.state != AudioRecord.STATE_INITIALIZED) {
            recorder?.release()
            main.post { end(run, State.ERROR) }
            return
        }
        val hotwords = Hotwords.from(hints())
        val buffer = ShortArray(chunk)
        var phrase = FloatArray(0)
        var quiet = 0
        var waited = 0
        try {
            recorder.startRecording()
            while (run == session) {
                val n = recorder.read(buffer, 0, chunk)
                if (n <= 0) break
                val samples = FloatArray(n) { buffer[it] / 32768f }
                val rms = sqrt(samples.sumOf { (it * it).toDouble() } / n).toFloat()
                main.post { if (run == session) listener.onRms(rms) }
                val speaking = rms > SPEECH_RMS
                if (speaking || phrase.isNotEmpty()) phrase += samples
                quiet = if (speaking) 0 else quiet + 100
                waited += 100
                val ended = phrase.isNotEmpty() && (quiet >= SILENCE_MS || finishing)
                if (ended) {
                    val text = decoder.decode(phrase, hotwords).trim()
                    phrase = FloatArray(0)
                    waited = 0
                    val last = !dictation || finishing
                    main.post {
                        if (run != session) return@post
                        if (text.isNotEmpty()) heard(listOf(text))
                        if (last) end(run, if (text.isEmpty()) State.NO_MATCH else State.DONE)
                    }
                    if (last) break
                } else if (phrase.isEmpty() && (waited >= WAIT_MS || finishing)) {
                    main.post { end(run, State.NO_MATCH) }
                    break
                }
            }
        } finally {
            runCatching { recorder.stop() }
            recorder.release()
        }
    }

    companion object {
        private const val RATE = 16_000
        /** Louder than this is speech (root mean square of a tenth of a second, full scale 1). */
        private const val SPEECH_RMS = 0.02f
        private const val SILENCE_MS = 800
        /** Without any speech for so long, the session ends with no match. */
        private const val WAIT_MS = 8000

        private val decoders = HashMap<String, DecoderPort>()

        /** The speech recognition language tag for an app language ("de" → "de-DE"). */
        fun tagFor(language: String): String = when (language) {
            "en" -> "en-US"
            "fr" -> "fr-FR"
            "es" -> "es-ES"
            else -> "de-DE"
        }

        /** The installed, enabled speech pack for the language of [tag], or null. */
        fun offlinePack(context: Context, tag: String): InstalledPack? {
            if (!VoiceSettings.of(context).packEnabled) return null
            val language = tag.substringBefore('-')
            return SpeechPack.installedAll(context).firstOrNull { "*" in it.languages || language in it.languages }
        }

        /** Whether speech input works for [tag]: an offline pack, or the phone's recogniser with consent. */
        fun isAvailable(context: Context, tag: String): Boolean = offlinePack(context, tag) != null ||
            (VoiceSettings.of(context).onlineEnabled && SpeechRecognizer.isRecognitionAvailable(context))

        /** The words the recogniser should expect: the contacts' names and the app's command words. */
        fun hintsFor(contacts: List<KnownContact>, language: String): List<String> =
            contacts.map { it.name }.filter { it.isNotBlank() }.distinct() + VoiceAgentCommands.hints(language)

        /** [text] said after [base]: joined with one space. */
        fun merge(base: String, text: String): String = when {
            base.isBlank() -> text.trim()
            text.isBlank() -> base
            else -> base.trimEnd() + " " + text.trim()
        }

        @Synchronized
        internal fun decoderFor(pack: InstalledPack): DecoderPort = decoders.getOrPut(pack.dir.path) {
            val model = pack.model.mapValues { it.value.path }
            val recognizer = OfflineRecognizer(OfflineRecognizerConfig(
                modelConfig = OfflineModelConfig(
                    transducer = OfflineTransducerModelConfig(
                        encoder = model["encoder"].orEmpty(),
                        decoder = model["decoder"].orEmpty(),
                        joiner = model["joiner"].orEmpty(),
                    ),
                    tokens = model["tokens"].orEmpty(),
                ),
                hotwordsScore = pack.hotwordsScore,
            ))
            SherpaDecoder(recognizer, hotwordsOk = pack.hotwordsScore > 0f)
        }
    }
}
