/*
 * Keeps hand-drawn signatures as PNG files under the app's files directory, each named by a hex
 * id. save trims and shrinks a drawing and returns a new id, while load and delete go through
 * file, which rejects ids outside the allowed pattern.
 */
package com.obbelia.frittenfax.edit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/** Gespeicherte Unterschriften (transparente PNGs) in filesDir/signatures/. */
object Signatures {

    private fun dir(context: Context): File =
        File(context.filesDir, "signatures").also { it.mkdirs() }

    /**
     * Newest first by modification time; a null listing gives an empty list.
     */
    fun list(context: Context): List<String> =
        (dir(context).listFiles { f -> f.name.endsWith(".png") } ?: emptyArray())
            .sortedByDescending { it.lastModified() }
            .map { it.nameWithoutExtension }

    fun file(context: Context, id: String): File? {
        // Schutz gegen Pfad-Traversal
        if (!id.matches(Regex("[0-9a-f]{8,32}"))) return null
        // Null when the file is absent, so load and delete do nothing for unknown ids.
        return File(dir(context), "$id.png").takeIf { it.exists() }
    }

    fun load(context: Context, id: String): Bitmap? =
        file(context, id)?.let { BitmapFactory.decodeFile(it.path) }

    fun delete(context: Context, id: String) {
        file(context, id)?.delete()
    }

    /**
     * Speichert eine Zeichnung: trimmt den transparenten Rand, verkleinert
     * auf höchstens 1200×500, speichert als PNG. Liefert die ID oder null,
     * wenn nichts gezeichnet ist.
     */
    fun save(context: Context, drawn: Bitmap): String? {
        val w = drawn.width
        val h = drawn.height
        val px = IntArray(w * h)
        drawn.getPixels(px, 0, w, 0, 0, w, h)

        var minX = w; var minY = h; var maxX = -1; var maxY = -1
        for (y in 0 until h) for (x in 0 until w) {
            // Pixels with alpha of 20 or less count as empty, so faint edges do not widen the box.
            if (Color.alpha(px[y * w + x]) > 20) {
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
            }
        }
        // Nothing drawn leaves maxX at -1 and minX at w, so the check fails and no file is
        // written.
        if (maxX < minX || maxY < minY) return null // leer

        // A 4-pixel margin clamped to the bitmap; a stroke at x = 2 gives left 0, not -2.
        val pad = 4
        val left = (minX - pad).coerceAtLeast(0)
        val top = (minY - pad).coerceAtLeast(0)
        val right = (maxX + pad).coerceAtMost(w - 1)
        val bottom = (maxY + pad).coerceAtMost(h - 1)
        var trimmed = Bitmap.createBitmap(drawn, left, top, right - left + 1, bottom - top + 1)

        val maxW = 1200f
        val maxH = 500f
        // A 2400×300 crop gives min(1, 0.5, 1.67) = 0.5 and becomes 1200×150.
        val scale = minOf(1f, maxW / trimmed.width, maxH / trimmed.height)
        if (scale < 1f) {
            trimmed = Bitmap.createScaledBitmap(
                trimmed,
                (trimmed.width * scale).toInt().coerceAtLeast(1),
                (trimmed.height * scale).toInt().coerceAtLeast(1),
                true,
            )
        }

        // Sixteen hex characters of a random UUID, which the pattern in file accepts.
        val id = UUID.randomUUID().toString().replace("-", "").take(16)
        FileOutputStream(File(dir(context), "$id.png")).use {
            trimmed.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return id
    }
}
