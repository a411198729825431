package com.obbelia.frittenfax.fax

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Bild-Tuning für den Fax-Versand: Modus (Schwellwert oder Dithering),
 * Helligkeit → Gammakurve, Kontrast → Steilheit der Tonkurve.
 */
data class FaxQuality(
    val mode: QualityMode = QualityMode.TEXT,
    /** Helligkeit in 10er-Schritten (-100..100). */
    val bright: Int = 0,
    /** Kontrast in 10er-Schritten (-100..100). */
    val contrast: Int = 0,
) {
    val isDefault: Boolean get() = this == FaxQuality()

    /**
     * Helligkeit → Gammakurve, Kontrast → Steilheit der Kurve um Weiß (255).
     * Ergebnis pro Graustufe.
     */
    fun lut(): IntArray {
        // Helligkeitskurve: +100 halbiert den Exponenten zweimal (heller), -100 vervierfacht ihn.
        val gamma = 2.0.pow(-bright.coerceIn(-100, 100) / 50.0)
        // Kontrast: asymmetrisch – weniger Kontrast (<0) weich, mehr Kontrast (>0) steil.
        val factor = run {
            val c = contrast.coerceIn(-100, 100)
            // For example, c=-100 gives factor 0.2 and c=100 gives 3.0; white (255) stays fixed
            // for any factor.
            1.0 + (c / 100.0) * (if (c <= 0) 0.8 else 2.0)
        }
        return IntArray(256) { v ->
            val lin = v / 255.0
            val gamed = 255.0 * lin.pow(gamma)
            (255.0 - (255.0 - gamed) * factor).roundToInt().coerceIn(0, 255)
        }
    }

    /**
     * Wandelt Graustufen in 1-bpp um (true = schwarz): im TEXT-Modus per festem
     * Schwellwert, sonst per Floyd–Steinberg-Dithering.
     */
    fun toBlack(gray: IntArray, width: Int, height: Int): BooleanArray {
        val lut = lut()
        val out = BooleanArray(width * height)
        if (mode == QualityMode.TEXT) {
            for (i in gray.indices) out[i] = lut[gray[i]] < THRESHOLD
        } else {
            // Slot x+1 holds pixel x; the extra slot at each end takes the left and right error
            // spill at the row edges without bounds checks.
            var errors = FloatArray(width + 2)
            var nextErrors = FloatArray(width + 2)
            for (y in 0 until height) {
                // This buffer still holds the row before last after the swap, so it must be
                // cleared before it collects new error.
                nextErrors.fill(0f)
                for (x in 0 until width) {
                    // Spread error can push this value outside 0..255, which is why it is compared
                    // as a float.
                    val old = lut[gray[y * width + x]] + errors[x + 1]
                    val isBlack = old < 128f
                    out[y * width + x] = isBlack
                    val err = old - if (isBlack) 0f else 255f
                    errors[x + 2] += err * 7f / 16f
                    nextErrors[x] += err * 3f / 16f
                    nextErrors[x + 1] += err * 5f / 16f
                    nextErrors[x + 2] += err * 1f / 16f
                }
                // Swapping reuses both buffers, so the row just finished becomes the next row's
                // input without a new allocation.
                val swap = errors; errors = nextErrors; nextErrors = swap
            }
        }
        return out
    }

    fun apply(src: Bitmap): Bitmap {
        val w = src.width
        val h = src.height
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)

        // Graustufen (0..255); die LUT wendet toBlack an.
        val gray = IntArray(pixels.size) { i ->
            val p = pixels[i]
            (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000
        }

        val bw = toBlack(gray, w, h)
        for (i in pixels.indices) pixels[i] = if (bw[i]) Color.BLACK else Color.WHITE
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    companion object {
        /** Graustufen-Schwellwert für den TEXT-Modus. */
        const val THRESHOLD = 176

        /** Reglerauflösung: 10er-Schritte. */
        const val STEP = 10
    }
}
