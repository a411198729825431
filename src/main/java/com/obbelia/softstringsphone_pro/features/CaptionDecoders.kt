/*
 * Two caption engines work behind DecoderPort. SystemDecoder gives one finished block of call
 * audio to the platform SpeechRecognizer through a pipe and blocks until it gets one result or
 * times out. PackDecoder builds a decoder from the installed offline speech pack through
 * VoiceCommand. The recogniser is created, started and destroyed on the main looper while decode
 * waits, so decode must be called off the main thread. Called on it, the posted start could not
 * run before the wait ends, and the call would return "" after 15 seconds.
 */
package com.obbelia.softstringsphone_pro.features

import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.obbelia.softstringsphone_pro.assist.DecoderPort
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * The caption engine SYSTEM: the phone's own speech recogniser, fed with the call's audio instead of
 * the microphone (Android 13 and later take the audio from a pipe).
 */
internal class SystemDecoder(private val context: Context, private val language: String) : DecoderPort {
    override fun decode(samples: FloatArray, hotwords: String): String {
        val result = CompletableFuture<String>()
        // The read end goes to the recogniser as its audio source, and the writer thread fills the
        // write end.
        val (source, sink) = ParcelFileDescriptor.createPipe()
        var recognizer: SpeechRecognizer? = null
        // The recogniser is created and started on the main thread through this post.
        Handler(Looper.getMainLooper()).post {
            val r = SpeechRecognizer.createSpeechRecognizer(context).also { recognizer = it }
            r.setRecognitionListener(object : RecognitionListener {
                override fun onResults(results: Bundle?) {
                    // Only the top hypothesis is kept; a null bundle or an empty list gives "".
                    result.complete(results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull().orEmpty())
                }
                // Any recogniser error completes the future with "", so a failed block gives an
                // empty caption, not an exception.
                override fun onError(error: Int) { result.complete("") }
                override fun onReadyForSpeech(params: Bundle?) {}
                override fun onBeginningOfSpeech() {}
                override fun onRmsChanged(rmsdB: Float) {}
                override fun onBufferReceived(buffer: ByteArray?) {}
                override fun onEndOfSpeech() {}
                override fun onPartialResults(partialResults: Bundle?) {}
                override fun onEvent(eventType: Int, params: Bundle?) {}
            })
            // These extras describe what the writer sends: mono 16-bit PCM at 16,000 Hz. Nothing
            // here resamples, so samples must already be at that rate.
            r.startListening(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, language)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE, source)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_CHANNEL_COUNT, 1)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
                .putExtra(RecognizerIntent.EXTRA_AUDIO_SOURCE_SAMPLING_RATE, 16_000))
        }
        // The recogniser reads the pipe at its own pace; the writer ends with it.
        thread(isDaemon = true) {
            runCatching {
                ParcelFileDescriptor.AutoCloseOutputStream(sink).use { out ->
                    val bytes = ByteArray(samples.size * 2)
                    // Each float is scaled and clamped to 16 bits: 0.5 gives 16383, and 1.2 clamps
                    // to 32767.
                    samples.forEachIndexed { i, f ->
                        val s = (f * 32767).toInt().coerceIn(-32768, 32767)
                        // Low byte first: 16383 (0x3FFF) is written as 0xFF, then 0x3F.
                        bytes[2 * i] = s.toByte(); bytes[2 * i + 1] = (s shr 8).toByte()
                    }
                    // The whole block goes out in one write; closing the stream afterwards marks
                    // the end of the audio, and any write failure is swallowed by runCatching.
                    out.write(bytes)
                }
            }
        }
        // Waits at most 15 seconds; a timeout or interruption gives "".
        val text = runCatching { result.get(TIMEOUT_S, TimeUnit.SECONDS) }.getOrDefault("")
        // Both posts go to the same looper, so this runs after the creation post and sees the
        // recogniser it set.
        Handler(Looper.getMainLooper()).post { recognizer?.destroy() }
        runCatching { source.close() }
        return text
    }

    companion object {
        private const val TIMEOUT_S = 15L

        /**
         * Needs API 33 or later, where the audio can come from the pipe instead of the microphone.
         */
        fun available(context: Context): Boolean =
            Build.VERSION.SDK_INT >= 33 && SpeechRecognizer.isRecognitionAvailable(context)
    }
}

/** The caption engine PACK: the installed speech pack for the call's language, as the voice input uses it. */
internal object PackDecoder {
    fun available(context: Context, language: String): Boolean = VoiceCommand.offlinePack(context, language) != null

    /**
     * A failing decoderFor gives null, the same as when no pack is installed.
     */
    fun create(context: Context, language: String): DecoderPort? =
        VoiceCommand.offlinePack(context, language)?.let { runCatching { VoiceCommand.decoderFor(it) }.getOrNull() }
}
