package com.obbelia.softstringsphone_pro.assist

import com.k2fsa.sherpa.onnx.OfflineRecognizer

/**
 * Decoder auf Basis eines Sherpa-ONNX-[OfflineRecognizer].
 *
 * Hotwords werden nur an den Strom übergeben, wenn [hotwordsOk] gilt und sie
 * nicht leer sind. Jeder Aufruf nutzt einen eigenen Strom, der danach
 * freigegeben wird.
 */
class SherpaDecoder(
    private val recognizer: OfflineRecognizer,
    /** Ob Hotwords an den Strom übergeben werden. */
    private val hotwordsOk: Boolean,
) : DecoderPort {
    override fun decode(samples: FloatArray, hotwords: String): String {
        // Empty hotwords use a plain stream even when hotwordsOk is set.
        val stream = if (hotwordsOk && hotwords.isNotEmpty()) {
            recognizer.createStream(hotwords)
        } else {
            recognizer.createStream()
        }
        return try {
            // The rate is fixed, so the samples must already be 16 kHz audio.
            stream.acceptWaveform(samples, 16_000)
            recognizer.decode(stream)
            recognizer.getResult(stream).text
        } finally {
            // Nativen Strom freigeben.
            stream.release()
        }
    }
}
