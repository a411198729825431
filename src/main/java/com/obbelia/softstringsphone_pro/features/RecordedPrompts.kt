package com.obbelia.softstringsphone_pro.features

import android.content.Context
import android.util.Log
import com.obbelia.softstringsphone_pro.assist.Resampler
import com.obbelia.softstringsphone_pro.assist.Wav
import java.util.HashMap
import java.util.Locale

/** Die echten Sprachaufnahmen, auf 8 kHz gebracht und zwischengespeichert. */
object RecordedPrompts {

    private const val TAG = "RecordedPrompts"

    /**
     * Keyed by resource id, so all locales falling back to English share one entry.
     */
    private val cache = HashMap<Int, ShortArray>()

    /** Die Aufnahme auf 8 kHz, aus dem Zwischenspeicher; null, wenn sie nicht gelesen werden kann. */
    fun load(context: Context, prompt: Prompt, locale: Locale): ShortArray? {
        val resId = prompt.resource(locale)
        // Decoding runs outside the lock; concurrent misses may both decode, and the later write
        // wins.
        synchronized(cache) { cache[resId] }?.let { return it }
        return try {
            val sound = context.resources.openRawResource(resId).use { Wav.parse(it.readBytes()) }
                ?: return null
            Resampler.resample(sound.samples, sound.rate, 8_000).also {
                synchronized(cache) { cache[resId] = it }
            }
        } catch (e: Exception) {
            Log.w(TAG, "${prompt.file}: ${e.javaClass.simpleName}")
            null
        }
    }
}
