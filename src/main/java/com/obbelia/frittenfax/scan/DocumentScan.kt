package com.obbelia.frittenfax.scan

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

/** Ein Graubild (0..255 je Pixel, zeilenweise). */
class GrayImage(val width: Int, val height: Int, val pixels: IntArray) {
    companion object {
        fun fromArgb(argb: IntArray, width: Int, height: Int): GrayImage = GrayImage(
            width, height,
            IntArray(width * height) { i ->
                val c = argb[i]
                (((c shr 16) and 0xff) * 299 + ((c shr 8) and 0xff) * 587 + (c and 0xff) * 114) / 1000
            },
        )
    }
}

/**
 * Die eigene Blatterkennung und Entzerrung: das Blatt ist die größte helle Fläche im Foto
 * (Schwelle nach Otsu), seine Ecken sind die äußersten Punkte dieser Fläche; die Entzerrung bildet
 * das Viereck perspektivisch auf ein Rechteck ab.
 */
object DocumentScan {

    /** Ecken des Blatts, oder null, wenn keine Fläche zwischen 15 % und 98 % des Bilds hell ist. */
    fun detect(image: GrayImage): Quad? {
        val w = image.width
        val h = image.height
        val threshold = otsu(image.pixels)
        val bright = BooleanArray(w * h) { image.pixels[it] > threshold }
        // Größte zusammenhängende helle Fläche (4er-Nachbarschaft).
        val label = IntArray(w * h)
        val stack = IntArray(w * h)
        var best = 0
        var bestSize = 0
        var next = 0
        for (start in 0 until w * h) {
            if (!bright[start] || label[start] != 0) continue
            next++
            var size = 0
            var top = 0
            stack[top++] = start
            label[start] = next
            while (top > 0) {
                val p = stack[--top]
                size++
                val x = p % w
                val y = p / w
                if (x > 0) top = push(p - 1, next, bright, label, stack, top)
                if (x < w - 1) top = push(p + 1, next, bright, label, stack, top)
                if (y > 0) top = push(p - w, next, bright, label, stack, top)
                if (y < h - 1) top = push(p + w, next, bright, label, stack, top)
            }
            if (size > bestSize) { bestSize = size; best = next }
        }
        if (bestSize < w * h * 0.15 || bestSize > w * h * 0.98) return null
        // Äußerste Punkte: oben links kleinstes x+y, oben rechts größtes x-y, usw.
        var tl = 0; var tr = 0; var br = 0; var bl = 0
        var tlV = Int.MAX_VALUE; var trV = Int.MIN_VALUE; var brV = Int.MIN_VALUE; var blV = Int.MAX_VALUE
        for (p in 0 until w * h) {
            if (label[p] != best) continue
            val x = p % w
            val y = p / w
            if (x + y < tlV) { tlV = x + y; tl = p }
            if (x - y > trV) { trV = x - y; tr = p }
            if (x + y > brV) { brV = x + y; br = p }
            if (x - y < blV) { blV = x - y; bl = p }
        }
        val quad = Quad(listOf(tl, tr, br, bl).map { Pt((it % w) + 0.5, (it / w) + 0.5) })
        return quad.takeIf { it.isConvex() }
    }

    private fun push(p: Int, id: Int, bright: BooleanArray, label: IntArray, stack: IntArray, top: Int): Int {
        if (!bright[p] || label[p] != 0) return top
        label[p] = id
        stack[top] = p
        return top + 1
    }

    /** Schwelle, die die Grauwerte in zwei Klassen mit größter Trennung teilt. */
    private fun otsu(gray: IntArray): Int {
        val hist = IntArray(256)
        gray.forEach { hist[it]++ }
        val total = gray.size.toDouble()
        val sum = (0..255).sumOf { it.toDouble() * hist[it] }
        var sumB = 0.0
        var weightB = 0.0
        var best = 0.0
        var threshold = 127
        for (t in 0..255) {
            weightB += hist[t]
            if (weightB == 0.0) continue
            val weightF = total - weightB
            if (weightF == 0.0) break
            sumB += t.toDouble() * hist[t]
            val between = weightB * weightF * (sumB / weightB - (sum - sumB) / weightF).let { it * it }
            if (between > best) { best = between; threshold = t }
        }
        return threshold
    }

    /**
     * Größe der entzerrten Seite: die mittleren Kantenlängen des Vierecks, höchstens so lang wie
     * die lange Bildkante.
     */
    fun outputSize(quad: Quad, width: Int, height: Int): Pair<Int, Int> {
        val p = quad.points
        val w = (dist(p[0], p[1]) + dist(p[3], p[2])) / 2
        val h = (dist(p[0], p[3]) + dist(p[1], p[2])) / 2
        val limit = max(width, height).toDouble()
        val scale = minOf(1.0, limit / max(w, h))
        return max(1, (w * scale).roundToInt()) to max(1, (h * scale).roundToInt())
    }

    private fun dist(a: Pt, b: Pt) = hypot(a.x - b.x, a.y - b.y)

    /** Das Viereck 1 % zur Mitte hin verkleinert, damit kein Hintergrund am Rand bleibt. */
    fun inset(quad: Quad): Quad {
        val cx = quad.points.sumOf { it.x } / 4
        val cy = quad.points.sumOf { it.y } / 4
        return Quad(quad.points.map { Pt(it.x + (cx - it.x) * 0.01, it.y + (cy - it.y) * 0.01) })
    }

    /**
     * Perspektivische Entzerrung: jeder Punkt der Zielseite (outW × outH) wird über die Abbildung
     * Rechteck → Viereck im Foto gesucht und bilinear gelesen.
     */
    fun warp(src: IntArray, width: Int, height: Int, quad: Quad, outW: Int, outH: Int): IntArray {
        val m = squareToQuad(quad.points)
        val out = IntArray(outW * outH)
        for (y in 0 until outH) {
            val v = (y + 0.5) / outH
            for (x in 0 until outW) {
                val u = (x + 0.5) / outW
                val d = m[6] * u + m[7] * v + 1.0
                val sx = (m[0] * u + m[1] * v + m[2]) / d - 0.5
                val sy = (m[3] * u + m[4] * v + m[5]) / d - 0.5
                out[y * outW + x] = sample(src, width, height, sx, sy)
            }
        }
        return out
    }

    /** Koeffizienten der Abbildung Einheitsquadrat → Viereck (a, b, c, d, e, f, g, h). */
    private fun squareToQuad(p: List<Pt>): DoubleArray {
        val (x0, y0) = p[0]
        val (x1, y1) = p[1]
        val (x2, y2) = p[2]
        val (x3, y3) = p[3]
        val sx = x0 - x1 + x2 - x3
        val sy = y0 - y1 + y2 - y3
        if (sx == 0.0 && sy == 0.0) {
            return doubleArrayOf(x1 - x0, x3 - x0, x0, y1 - y0, y3 - y0, y0, 0.0, 0.0)
        }
        val dx1 = x1 - x2
        val dx2 = x3 - x2
        val dy1 = y1 - y2
        val dy2 = y3 - y2
        val den = dx1 * dy2 - dx2 * dy1
        val g = (sx * dy2 - dx2 * sy) / den
        val hh = (dx1 * sy - sx * dy1) / den
        return doubleArrayOf(
            x1 - x0 + g * x1, x3 - x0 + hh * x3, x0,
            y1 - y0 + g * y1, y3 - y0 + hh * y3, y0,
            g, hh,
        )
    }

    private fun sample(src: IntArray, w: Int, h: Int, x: Double, y: Double): Int {
        val cx = x.coerceIn(0.0, (w - 1).toDouble())
        val cy = y.coerceIn(0.0, (h - 1).toDouble())
        val x0 = cx.toInt()
        val y0 = cy.toInt()
        val x1 = minOf(x0 + 1, w - 1)
        val y1 = minOf(y0 + 1, h - 1)
        val fx = cx - x0
        val fy = cy - y0
        val a = src[y0 * w + x0]
        val b = src[y0 * w + x1]
        val c = src[y1 * w + x0]
        val d = src[y1 * w + x1]
        var result = 0xff shl 24
        for (shift in intArrayOf(16, 8, 0)) {
            val top = ((a shr shift) and 0xff) * (1 - fx) + ((b shr shift) and 0xff) * fx
            val bottom = ((c shr shift) and 0xff) * (1 - fx) + ((d shr shift) and 0xff) * fx
            result = result or ((top * (1 - fy) + bottom * fy).roundToInt().coerceIn(0, 255) shl shift)
        }
        return result
    }

    /**
     * Aufhellen für Dokumente: der hellste Grauwert, den 90 % der Pixel nicht übersteigen, wird
     * Weiß, der dunkelste der untersten 2 % Schwarz, dazwischen linear gestreckt.
     */
    fun enhance(pixels: IntArray, width: Int, height: Int): IntArray {
        val gray = GrayImage.fromArgb(pixels, width, height).pixels
        val hist = IntArray(256)
        gray.forEach { hist[it]++ }
        val low = percentile(hist, gray.size, 0.02)
        val high = max(low + 1, percentile(hist, gray.size, 0.90))
        return IntArray(pixels.size) { i ->
            val c = pixels[i]
            var out = 0xff shl 24
            for (shift in intArrayOf(16, 8, 0)) {
                val v = (((c shr shift) and 0xff) - low) * 255 / (high - low)
                out = out or (v.coerceIn(0, 255) shl shift)
            }
            out
        }
    }

    private fun percentile(hist: IntArray, total: Int, fraction: Double): Int {
        var count = 0
        for (v in 0..255) {
            count += hist[v]
            if (count >= total * fraction) return v
        }
        return 255
    }

    /** Setzt einen [px] breiten Rand der Seite auf Weiß. */
    fun whiteBorder(pixels: IntArray, width: Int, height: Int, px: Int) {
        for (y in 0 until height) for (x in 0 until width) {
            if (x < px || y < px || x >= width - px || y >= height - px) pixels[y * width + x] = -1
        }
    }
}
