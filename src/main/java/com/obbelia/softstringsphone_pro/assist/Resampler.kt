/*
 * Converts 16-bit PCM samples from one rate to another. Each output sample is a weighted average
 * of nearby input samples, with weights from a Blackman-windowed sinc function. The weights' sines
 * and cosines are stepped by rotation rather than recomputed for every input sample.
 */
package com.obbelia.softstringsphone_pro.assist

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin

/**
 * Wiederabtastung per gefensterter Sinc-Interpolation (Blackman-Fenster).
 * Beim Dezimieren sinkt die Grenzfrequenz passend zur Zielrate.
 */
object Resampler {
    fun resample(input: ShortArray, fromRate: Int, toRate: Int): ShortArray {
        // Even when nothing changes, a copy is returned, so the caller never shares the input
        // array.
        if (fromRate == toRate || input.isEmpty()) return input.copyOf()
        val ratio = toRate.toDouble() / fromRate
        // Example: 4800 samples from 48000 to 16000 Hz gives ratio 1/3 and 1600 output samples;
        // any fractional sample is truncated.
        val outputLength = (input.size * ratio).toInt()
        val cutoff = min(1.0, ratio) * 0.95 // bezogen auf Nyquist der Eingangsrate
        // Upsampling keeps a radius of 16; at ratio 1/3 the radius grows to 48 input samples,
        // widening the window as the cutoff drops.
        val radius = 16.0 / min(1.0, ratio) // Fensterradius in Eingangssamples
        val output = ShortArray(outputLength)
        // sin/cos von Sinc und Fenster werden pro Eingangssample schrittweise per
        // Additionstheorem fortgeschrieben.
        val sincTheta = cutoff * PI
        val sincCosStep = cos(sincTheta)
        val sincSinStep = sin(sincTheta)
        val dTheta = PI / radius
        val cosStep = cos(dTheta)
        val sinStep = sin(dTheta)
        for (index in 0 until outputLength) {
            val center = index / ratio // Position in Eingangssamples
            val first = floor(center - radius).toInt().coerceAtLeast(0)
            val last = floor(center + radius).toInt().coerceAtMost(input.size - 1)
            // Starting phases at the first sample; each loop step rotates them back by one sample,
            // since distance shrinks as sampleIndex grows.
            val d0 = (center - first) * PI
            var sincSin = sin(d0 * cutoff)
            var sincCos = cos(d0 * cutoff)
            var winCos = cos(d0 / radius)
            var winSin = sin(d0 / radius)
            var accumulator = 0.0
            var weightSum = 0.0
            for (sampleIndex in first..last) {
                val distance = center - sampleIndex
                val dScaled = distance * cutoff
                // Samples outside the radius are skipped, but the rotation below still advances so
                // later phases stay aligned.
                if (abs(distance / radius) <= 1.0) {
                    // At zero distance the sinc is 0/0, so its limit 1 is used.
                    val sinc = if (abs(dScaled) < 1e-9) 1.0 else sincSin / (dScaled * PI)
                    // Blackman-Fenster
                    val window = 0.42 + 0.5 * winCos + 0.08 * (2.0 * winCos * winCos - 1.0)
                    val weight = sinc * window
                    accumulator += input[sampleIndex] * weight
                    weightSum += weight
                }
                val nextSincSin = sincSin * sincCosStep - sincCos * sincSinStep
                sincCos = sincCos * sincCosStep + sincSin * sincSinStep
                sincSin = nextSincSin
                val nextWinCos = winCos * cosStep + winSin * sinStep
                winSin = winSin * cosStep - winCos * sinStep
                winCos = nextWinCos
            }
            // Normierung auf die Summe der Gewichte.
            val value = if (weightSum == 0.0) 0.0 else accumulator / weightSum
            // Truncates toward zero, then clamps to the 16-bit range.
            output[index] = value.toInt().coerceIn(-32768, 32767).toShort()
        }
        return output
    }
}
