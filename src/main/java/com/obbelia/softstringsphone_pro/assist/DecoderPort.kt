package com.obbelia.softstringsphone_pro.assist

/**
 * Speech-to-text decoder.
 */
fun interface DecoderPort {
    /** Decodes [samples]; [hotwords] is a slash-separated term list for the model. */
    fun decode(samples: FloatArray, hotwords: String): String
}
