// Stands in for sherpa-onnx's Kotlin API (its offline recogniser and its JNI library), which no registry
// serves: only the members the app calls. It reads no model: a stream's text is what the microphone stand-in
// heard (the system property "microphone.heard", taken once) when the stream holds speech, else a plain text
// computed from the samples, how long the speech in them lasts ("[Sprache 2,4 s]"), or nothing for silence.
// Compiled with the main code (pom.xml), as the library would be.
package com.k2fsa.sherpa.onnx

import kotlin.math.abs

class OfflineTransducerModelConfig(val encoder: String = "", val decoder: String = "", val joiner: String = "")

class OfflineModelConfig(val transducer: OfflineTransducerModelConfig = OfflineTransducerModelConfig(), val tokens: String = "")

class OfflineRecognizerConfig(val modelConfig: OfflineModelConfig = OfflineModelConfig(), val hotwordsScore: Float = 1.5f)

class OfflineRecognizerResult(val text: String)

class OfflineStream {
    internal var samples = FloatArray(0)
    internal var rate = 16_000

    fun acceptWaveform(samples: FloatArray, sampleRate: Int) {
        this.samples += samples
        rate = sampleRate
    }

    fun release() {
        samples = FloatArray(0)
    }
}

class OfflineRecognizer(config: OfflineRecognizerConfig) {
    init {
        // a model file that is missing fails as the native library does
        val model = config.modelConfig
        listOf(model.transducer.encoder, model.transducer.decoder, model.transducer.joiner, model.tokens)
            .filter { it.isNotEmpty() && !java.io.File(it).isFile }
            .forEach { throw IllegalArgumentException("model file missing: $it") }
    }

    private val results = HashMap<OfflineStream, String>()

    fun createStream(): OfflineStream = OfflineStream()

    fun createStream(hotwords: String): OfflineStream = OfflineStream()

    fun decode(stream: OfflineStream) {
        // speech: 20 ms frames louder than the quiet of a line
        val frame = stream.rate / 50
        val loud = stream.samples.toList().chunked(frame).count { f -> f.sumOf { abs(it).toDouble() } / f.size > 0.01 }
        val seconds = loud * 0.02
        results[stream] = when {
            loud == 0 -> ""
            else -> System.getProperty(HEARD)?.also { System.clearProperty(HEARD) }
                ?: "[Sprache %.1f s]".format(java.util.Locale.GERMANY, seconds)
        }
    }

    fun getResult(stream: OfflineStream): OfflineRecognizerResult = OfflineRecognizerResult(results.remove(stream).orEmpty())

    fun release() = Unit

    private companion object {
        const val HEARD = "microphone.heard"
    }
}
