// Stands in for the phone's microphone and its speech recogniser. What the user says is a typed line of
// "spoken" text ([say]: the device's speech prompt, key F9, or a test). The phone's recogniser service
// (Robolectric's speech recogniser shadow, behind a recognition service the phone offers) hands the line to the
// app as its result; the microphone (AudioRecord, through Robolectric's AudioRecord source), while an app records,
// records it as speech, loud for as long as it takes to say it (a tenth of a second a letter), then quiet; and the offline engine
// (stubs/sherpa-onnx) reads the line as what it heard (the system property [HEARD]).
package stubs.microphone

import android.app.Application
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.SpeechRecognizer
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowSpeechRecognizer

object Microphone {
    /** The system property through which the offline engine's stand-in hears the line. */
    const val HEARD = "microphone.heard"
    private const val RATE = 16_000

    /** Samples of speech still to be recorded, and the position of the tone. */
    @Volatile private var speech = 0L
    private var phase = 0L
    /** When an app last read the microphone: what is said while none records is not kept for later. */
    @Volatile private var readAt = 0L

    /** The phone offers its recogniser service, and its microphone records what is said. */
    fun install(app: Application) {
        val service = ComponentName("com.google.android.tts", "com.google.android.tts.RecognitionService")
        shadowOf(app.packageManager).addServiceIfNotPresent(service)
        shadowOf(app.packageManager).addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                readAt = System.currentTimeMillis()
                for (i in 0 until sizeInShorts) audioData[offsetInShorts + i] = sample()
                Thread.sleep(sizeInShorts * 1000L / RATE) // in real time, as a microphone delivers
                return sizeInShorts
            }
        })
    }

    private fun sample(): Short {
        if (speech <= 0) return 0
        speech--
        return (6000 * sin(2 * PI * 220 * phase++ / RATE)).toInt().toShort()
    }

    /** The user says [text]: to the listening recogniser (on the main thread), the microphone and the offline engine. */
    fun say(text: String) {
        System.setProperty(HEARD, text)
        speech = if (System.currentTimeMillis() - readAt < 1000) RATE / 10L * min(text.length, 100) else 0
        val recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer() ?: return
        val shadow = shadowOf(recognizer)
        if (shadow.isDestroyed || shadow.lastRecognizerIntent == null) return
        val words = text.split(' ')
        shadow.triggerOnReadyForSpeech(Bundle())
        shadow.triggerOnPartialResults(results(words.take((words.size + 1) / 2).joinToString(" ")))
        shadow.triggerOnEndOfSpeech()
        shadow.triggerOnResults(results(text))
    }

    private fun results(text: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text))
        putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, floatArrayOf(0.9f))
    }
}
