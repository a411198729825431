package com.obbelia.frittenfax.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import android.net.Uri
import java.io.File

/** Das Firmenlogo für das Deckblatt, als PNG im internen Speicher. */
object CoverLogo {
    /** Längste Kante eines gespeicherten Logos; mehr braucht ein Deckblatt nicht. */
    private const val MAX_EDGE = 1200

    fun file(context: Context): File = File(context.applicationContext.filesDir, "cover_logo.png")

    fun exists(context: Context): Boolean = file(context).exists()

    fun delete(context: Context) {
        file(context).delete()
    }

    /** Liest ein gewähltes Bild, verkleinert auf höchstens die doppelte [MAX_EDGE]; null, wenn es keins ist. */
    fun decode(context: Context, uri: Uri): Bitmap? = runCatching {
        val resolver = context.contentResolver
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@runCatching null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_EDGE * 2) sample *= 2
        val opts = BitmapFactory.Options().apply { inSampleSize = sample }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
    }.getOrNull()

    /** Der Ausschnitt [rect] (Bildpixel) von [bitmap]; null, wenn er leer ist. */
    fun crop(bitmap: Bitmap, rect: RectF): Bitmap? {
        val left = rect.left.toInt().coerceIn(0, bitmap.width - 1)
        val top = rect.top.toInt().coerceIn(0, bitmap.height - 1)
        val right = rect.right.toInt().coerceIn(left + 1, bitmap.width)
        val bottom = rect.bottom.toInt().coerceIn(top + 1, bitmap.height)
        if (right - left < 2 || bottom - top < 2) return null
        return runCatching { Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top) }.getOrNull()
    }

    /** Speichert das Logo (auf [MAX_EDGE] verkleinert); false, wenn das nicht ging. */
    fun save(context: Context, bitmap: Bitmap): Boolean = runCatching {
        val scale = MAX_EDGE.toFloat() / maxOf(bitmap.width, bitmap.height)
        val out = if (scale < 1f) {
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1),
                (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        } else bitmap
        val target = file(context)
        val tmp = File(target.path + ".part")
        tmp.outputStream().use { out.compress(Bitmap.CompressFormat.PNG, 100, it) }
        tmp.renameTo(target)
    }.getOrDefault(false)
}
