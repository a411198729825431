// Stands in for the phone's camera app: when the app asks for a photo (MediaStore.ACTION_IMAGE_CAPTURE, as
// ActivityResultContracts.TakePicture sends it) the camera writes one into the Uri the app gave and answers
// RESULT_OK. The photo is the file -Ddevice.camera=FILE, else a photo of a sheet on a table drawn here. Device.kt
// asks it once per frame; a gallery image (GetContent) comes from the device's file picker (-Ddevice.files).
package device

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import org.robolectric.Shadows.shadowOf

object CameraApp {
    /** Answers the app's next request for a photo, if that is what it waits for. */
    fun answer(activity: Activity) {
        val shadow = shadowOf(activity)
        val request = shadow.peekNextStartedActivityForResult()?.intent ?: return
        when (request.action) {
            MediaStore.ACTION_IMAGE_CAPTURE -> {
                shadow.nextStartedActivityForResult
                @Suppress("DEPRECATION")
                val target = request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
                val written = target != null && runCatching {
                    activity.contentResolver.openOutputStream(target)!!.use { it.write(photo()) }
                }.isSuccess
                shadow.receiveResult(request, if (written) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
            }
        }
    }

    /** The file that -Ddevice.camera names, or the drawn photo of a sheet. */
    private fun photo(): ByteArray =
        System.getProperty("device.camera")?.takeIf { it.isNotEmpty() }?.let { File(it).readBytes() } ?: drawnSheet()

    /** A letter lying at an angle on a dark table, seen from above a little to the side (1200 x 1600 JPEG). */
    fun drawnSheet(): ByteArray {
        val photo = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(photo)
        canvas.drawColor(Color.rgb(92, 70, 52))
        val corners = listOf(230f to 190f, 990f to 260f, 1060f to 1420f, 150f to 1360f)
        val sheet = Path().apply {
            moveTo(corners[0].first, corners[0].second)
            corners.drop(1).forEach { lineTo(it.first, it.second) }
            close()
        }
        canvas.drawPath(sheet, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(238, 236, 228) })
        // text lines: from the left edge to the right edge of the sheet, 10 % in from each side
        val ink = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(40, 40, 48); strokeWidth = 9f }
        fun at(u: Float, v: Float): Pair<Float, Float> {
            val top = lerp(corners[0], corners[1], u)
            val bottom = lerp(corners[3], corners[2], u)
            return lerp(top, bottom, v)
        }
        for (row in 0 until 18) {
            val v = 0.14f + row * 0.042f
            val (x0, y0) = at(0.1f, v)
            val (x1, y1) = at(if (row % 5 == 4) 0.55f else 0.9f, v)
            canvas.drawLine(x0, y0, x1, y1, ink)
        }
        return java.io.ByteArrayOutputStream().also { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun lerp(a: Pair<Float, Float>, b: Pair<Float, Float>, t: Float) =
        (a.first + (b.first - a.first) * t) to (a.second + (b.second - a.second) * t)
}
