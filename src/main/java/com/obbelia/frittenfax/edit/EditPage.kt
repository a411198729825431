package com.obbelia.frittenfax.edit

/**
 * Eine Seite im Seiten-Editor: [src] ist ihr Index in der Quelldatei, [rot] ihre Drehung im
 * Uhrzeigersinn (0, 90, 180, 270), [marks] liegen in Anteilen (0..1) der gedrehten Seite;
 * [deleted] lässt sie beim Anwenden weg.
 */
data class EditPage(val src: Int, val rot: Int = 0, val marks: List<Mark> = emptyList(), val deleted: Boolean = false)

enum class MarkType { TEXT, STAMP, CHECK, CROSS, SIGNATURE, INK, REDACT }

/**
 * Eine Marke auf der Seite: Rechteck (x, y, w, h) in Anteilen der Seite; [text] bei Text und
 * Stempel, [signature] die Id der Unterschrift, [ink] die Punkte eines Strichs (x, y im Wechsel,
 * 0..1 im Rechteck).
 */
data class Mark(
    val type: MarkType,
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float,
    val text: String = "",
    val signature: String? = null,
    val ink: List<Float>? = null,
) {
    fun moveTo(x: Float, y: Float): Mark = copy(x = x, y = y)

    /** Liegt (px, py) im Rechteck, um [tolerance] erweitert? */
    fun contains(px: Float, py: Float, tolerance: Float): Boolean =
        px >= x - tolerance && px <= x + w + tolerance && py >= y - tolerance && py <= y + h + tolerance
}
