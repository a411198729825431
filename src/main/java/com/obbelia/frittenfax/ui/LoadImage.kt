package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

/** Bild laden, fürs Arbeiten kleiner machen, Foto-Drehung gerade ziehen; null bei Fehler. */
fun loadImage(context: Context, uri: Uri, maxEdge: Int = 2600): Bitmap? {
    return runCatching {
        val resolver = context.contentResolver
        // This pass reads only the size, without allocating pixels. Each decode consumes its
        // stream, so the uri is opened again for the pixels and for EXIF.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        // This returns from loadImage itself, because runCatching is inline.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Halves the image in powers of two while the halved long edge would still reach maxEdge.
        // For a 6000 px edge and 2600, 6000/2 = 3000 sets sample 2, 6000/4 = 1500 stops, so the
        // image decodes at about 3000 px. The result stays below twice maxEdge.
        while (maxOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxEdge) sample *= 2
        val decoded = resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return null
        // Only the three plain rotations are applied; a missing tag, mirrored orientations and
        // unreadable EXIF all count as 0°.
        val angle = resolver.openInputStream(uri)?.use {
            when (ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        } ?: 0f
        if (angle == 0f) decoded else Bitmap.createBitmap(
            decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { postRotate(angle) }, true
        )
    }.getOrNull()
}
