package com.obbelia.softstringsphone_pro.assist

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * 2× Aufwärts-Abtaster.
 *
 * Bei Interpolationsfaktor 2 braucht man nicht zwei Filter, sondern nur
 * den Prototyp: das Originalsignal landet unverändert auf den geraden
 * Plätzen, jeder Zwischenwert wird mit acht gefensterten Sinc-Koeffizienten
 * (Blackman-Fenster, Abstand 0,5 Samples) aus den Nachbarn interpoliert.
 * Die Ausgabe läuft dabei um K Eingangs-Samples verzögert.
 */
class Upsampler2x {
    /**
     * K taps per side, so each in-between sample is built from 2·K = 16 input samples, K on each
     * side of the gap.
     */
    private companion object {
        const val K = 8

        /** Einseitige Koeffizienten (Abstand 0,5), beidseitig normiert auf Summe 1. */
        val H: DoubleArray = run {
            val h = DoubleArray(K) { k ->
                val x = k + 0.5
                val window = 0.42 + 0.5 * cos(PI * x / (K + 0.5)) +
                    0.08 * cos(2.0 * PI * x / (K + 0.5))
                sin(PI * x) / (PI * x) * window
            }
            // Dividing by twice the one-sided sum gives a DC gain of 1 over both sides, so a
            // constant input stays constant on the odd samples too.
            val norm = 2.0 * h.sum()
            DoubleArray(K) { h[it] / norm }
        }
    }

    /**
     * ext[0, 2K) holds the last 2K samples of the previous call and new input starts at 2K. It
     * starts zeroed, so the first call sees silence before it.
     */
    private var ext = ShortArray(2 * K + 320) // Verlauf (2·K) plus Eingang; wächst bei Bedarf

    fun process(input: ShortArray): ShortArray {
        val x = K + input.size + K
        if (ext.size < x) ext = ext.copyOf(x)
        input.copyInto(ext, 2 * K)
        val out = ShortArray(input.size * 2)
        for (n in input.indices) {
            // Input sample n sits at ext[n + 2K]. Reading at n + K gives the K-sample delay, and
            // the taps reach from ext[n + 1] to ext[n + 2K].
            val center = n + K
            out[2 * n] = ext[center]
            var acc = 0.0
            // Zwischenwert zwischen ext[center] und ext[center + 1]
            for (k in 0 until K) acc += H[k] * (ext[center - k].toDouble() + ext[center + 1 + k])
            // Truncates toward zero and clamps the overshoot near full scale to 16 bits.
            out[2 * n + 1] = acc.toInt().coerceIn(-32768, 32767).toShort()
        }
        // Carries the last 2K samples over as history for the next call.
        ext.copyInto(ext, 0, input.size, input.size + 2 * K)
        return out
    }
}
