package com.obbelia.frittenfax.scan

/** Ein Bildpunkt in Pixeln des Fotos. */
data class Pt(val x: Double, val y: Double)

/** Die vier Ecken eines Blatts im Foto, in der Reihenfolge oben links, oben rechts, unten rechts, unten links. */
data class Quad(val points: List<Pt>) {

    fun with(index: Int, p: Pt): Quad = Quad(points.mapIndexed { i, old -> if (i == index) p else old })

    fun move(index: Int, p: Pt): Quad = with(index, p)

    fun clamped(width: Int, height: Int): Quad =
        Quad(points.map { Pt(it.x.coerceIn(0.0, width.toDouble()), it.y.coerceIn(0.0, height.toDouble())) })

    fun scaled(factor: Double): Quad = Quad(points.map { Pt(it.x * factor, it.y * factor) })

    /** Alle Kanten knicken in dieselbe Richtung ab (und keine ist null lang). */
    fun isConvex(): Boolean {
        val signs = points.indices.map { i ->
            val a = points[i]
            val b = points[(i + 1) % 4]
            val c = points[(i + 2) % 4]
            (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x)
        }
        return signs.all { it > 0 } || signs.all { it < 0 }
    }

    companion object {
        /** Vorschlag ohne erkannten Rand: ein Rahmen 8 % innerhalb der Bildkanten. */
        fun inset(width: Int, height: Int): Quad {
            val dx = width * 0.08
            val dy = height * 0.08
            return Quad(listOf(Pt(dx, dy), Pt(width - dx, dy), Pt(width - dx, height - dy), Pt(dx, height - dy)))
        }
    }
}
