/*
 * Lets the user crop a photo and turns the result into a one-page PDF. loadPhoto decodes an image
 * file at reduced size and turns it upright using its EXIF orientation. A4PhotoDialog shows the
 * bitmap with a draggable A4Frame, can rotate the bitmap, and passes the cropped region to
 * onConfirm. writeA4Pdf draws a bitmap across a 595×842 pt PDF page in the cache directory. Inside
 * the dialog the frame is kept in bitmap pixels and converted to screen pixels with a shared scale
 * and offset, for both drawing and hit-testing.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfDocument

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.exifinterface.media.ExifInterface

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.edit.A4Frame

import java.io.File

import kotlin.math.abs
import kotlin.math.max

/**
 * Dialog with the crop preview. It holds its own copy of the bitmap and the frame, and only calls
 * onConfirm when the confirm button is pressed.
 */
@Composable
fun A4PhotoDialog(
    source: Bitmap,
    onConfirm: (Bitmap) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no key, so this state outlives recompositions and only changes when the rotate
    // button replaces it.
    var bitmap by remember { mutableStateOf(source) }
    // The frame is in bitmap pixel coordinates; its edges are multiplied by the display scale
    // wherever they are drawn or hit-tested.
    var frame by remember { mutableStateOf(A4Frame.initial(source.width, source.height)) }
    // Converted to pixels because pointer positions are in pixels; it is half the side of the
    // square that near() tests.
    val handleRadius = with(LocalDensity.current) { 32.dp.toPx() }
    val frameColor = MaterialTheme.colorScheme.primary

    // On confirm, the frame is clamped to the bitmap before cropping, so createBitmap never gets a
    // rectangle outside it. Example: width 1000, left 995.7, frame width 20 gives l=995 and w=5.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                val l = frame.left.toInt().coerceIn(0, bitmap.width - 1)
                val t = frame.top.toInt().coerceIn(0, bitmap.height - 1)
                val w = frame.width.toInt().coerceIn(1, bitmap.width - l)
                val h = frame.height.toInt().coerceIn(1, bitmap.height - t)
                onConfirm(Bitmap.createBitmap(bitmap, l, t, w, h))
            }) { Text(stringResource(R.string.logo_crop_use)) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.fx_cancel)) } },
        title = { Text(stringResource(R.string.photo_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.photo_hint), style = MaterialTheme.typography.bodySmall)
                // constraints are in pixels, which is why scale maps bitmap pixels directly to
                // canvas pixels.
                BoxWithConstraints(
                    modifier = Modifier.fillMaxWidth().height(420.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The smaller ratio makes the whole image fit. Example: a 900×1200 px box and
                    // a 3000×2000 bitmap give min(0.3, 0.6) = 0.3, so imgW=900, imgH=600, offX=0,
                    // offY=300.
                    val scale = minOf(
                        constraints.maxWidth / bitmap.width.toFloat(),
                        constraints.maxHeight / bitmap.height.toFloat(),
                    )
                    val imgW = bitmap.width * scale
                    val imgH = bitmap.height * scale
                    val offX = (constraints.maxWidth - imgW) / 2f
                    val offY = (constraints.maxHeight - imgH) / 2f
                    // pointerInput restarts only when bitmap changes, so the gesture code reads
                    // the current scale and offsets through this holder instead of values captured
                    // when it started.
                    val scaleState = rememberUpdatedState(Triple(scale, offX, offY))
                    Canvas(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(bitmap) {
                                // 1–4: Ecke oben links/oben rechts/unten links/unten rechts,
                                // 5: ganzen Rahmen verschieben, 0: nichts
                                var handle = 0
                                // The handle is chosen once at drag start and used for every drag
                                // event until the gesture ends.
                                detectDragGestures(
                                    onDragStart = { p ->
                                        val (s, ox, oy) = scaleState.value
                                        val lx = ox + frame.left * s
                                        val ty = oy + frame.top * s
                                        val rx = ox + frame.right * s
                                        val by = oy + frame.bottom * s
                                        handle = when {
                                            // Corners are tested in this order, so if handle
                                            // squares overlap on a small frame, the earlier corner
                                            // wins.
                                            near(p, lx, ty, handleRadius) -> 1
                                            near(p, rx, ty, handleRadius) -> 2
                                            near(p, lx, by, handleRadius) -> 3
                                            near(p, rx, by, handleRadius) -> 4
                                            // A press inside the frame but away from the corners
                                            // moves the whole frame; a press outside it selects 0
                                            // and the drag does nothing.
                                            p.x in lx..rx && p.y in ty..by -> 5
                                            else -> 0
                                        }
                                    },
                                    onDrag = { change, drag ->
                                        change.consume()
                                        val s = scaleState.value.first
                                        val dx = drag.x / s
                                        val dy = drag.y / s
                                        frame = if (handle in 1..4) {
                                            // Screen deltas are divided by the scale to get bitmap
                                            // pixels. Example: with s=0.3, a 6 px drag becomes 20
                                            // px. The bitmap size is passed as the bound.
                                            frame.resized(
                                                handle, dx, dy,
                                                bitmap.width.toFloat(), bitmap.height.toFloat(),
                                            )
                                        } else if (handle == 5) {
                                            // Same conversion as for resizing; the bitmap size is
                                            // passed so the move has limits.
                                            frame.moved(
                                                dx, dy,
                                                bitmap.width.toFloat(), bitmap.height.toFloat(),
                                            )
                                        } else {
                                            // Leaves the frame unchanged; the pointer change has
                                            // already been consumed.
                                            return@detectDragGestures
                                        }
                                    },
                                )
                            },
                    ) {
                        // Draws the image into the fitted rectangle; offsets and sizes are
                        // truncated to whole pixels.
                        drawImage(
                            bitmap.asImageBitmap(),
                            dstOffset = IntOffset(offX.toInt(), offY.toInt()),
                            dstSize = IntSize(imgW.toInt(), imgH.toInt()),
                        )
                        // Same mapping from bitmap to screen as in onDragStart, so the drawn
                        // handles match the hit areas.
                        val lx = offX + frame.left * scale
                        val ty = offY + frame.top * scale
                        val rx = offX + frame.right * scale
                        val by = offY + frame.bottom * scale
                        val dim = Color.Black.copy(alpha = 0.5f)

                        // Bereich außerhalb des Rahmens abdunkeln
                        drawRect(dim, Offset(offX, offY), Size(imgW, ty - offY))
                        // The top band above covers the full width down to the frame top; this
                        // band covers everything below the frame bottom.
                        drawRect(dim, Offset(offX, by), Size(imgW, offY + imgH - by))
                        // The left and right bands only span the frame's height, so the four
                        // rectangles do not overlap.
                        drawRect(dim, Offset(offX, ty), Size(lx - offX, by - ty))
                        drawRect(dim, Offset(rx, ty), Size(offX + imgW - rx, by - ty))

                        // The outline is drawn after the dimming, so it stays fully visible.
                        drawRect(
                            frameColor,
                            topLeft = Offset(lx, ty),
                            size = Size(rx - lx, by - ty),
                            style = Stroke(width = 3f),
                        )
                        // Corner dots have a fixed 12 px radius and are smaller than the 32 dp hit
                        // square.
                        for (i in listOf(lx to ty, rx to ty, lx to by, rx to by)) {
                            drawCircle(frameColor, radius = 12f, center = Offset(i.first, i.second))
                        }
                    }
                }
                // Rotating swaps width and height, so the old frame coordinates no longer fit and
                // the frame is rebuilt. The new bitmap also restarts pointerInput, which is keyed
                // on it.
                OutlinedButton(onClick = {
                    // 90° im Uhrzeigersinn drehen, Rahmen zurücksetzen
                    val src = bitmap
                    val w = src.width
                    val h = src.height
                    val rot = Matrix().apply { postRotate(90f) }
                    bitmap = Bitmap.createBitmap(src, 0, 0, w, h, rot, true)
                    frame = A4Frame.initial(bitmap.width, bitmap.height)
                }) {
                    // Decorative icon; the button text already says what the button does.
                    Icon(Icons.Default.Refresh, contentDescription = null)
                    Spacer(Modifier.size(6.dp))
                    Text(stringResource(R.string.logo_crop_rotate))
                }
            }
        },
    )
}

// Lädt ein Foto per inSampleSize verkleinert und richtet es nach der EXIF-Orientierung auf.
fun loadPhoto(file: File, maxEdge: Int = 3000): Bitmap? = runCatching {
    // With inJustDecodeBounds set, only the dimensions are read and no pixels are allocated.
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(file.path, bounds)
    // The return exits loadPhoto directly, because the runCatching block is inlined; a file that
    // cannot be decoded gives null.
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
    var sample = 1
    // The sample size doubles while the next halving would still keep the longest edge at or above
    // maxEdge. Example: 8000 px with maxEdge 3000 gives 8000/2=4000 ≥ 3000, so sample becomes 2;
    // 8000/4=2000 stops the loop, so the image decodes at about 4000 px.
    while (max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= maxEdge) sample *= 2
    val bmp = BitmapFactory.decodeFile(
        file.path,
        BitmapFactory.Options().apply { inSampleSize = sample },
    ) ?: return null
    // Only the three pure rotations are handled; every other orientation value, mirrored ones
    // included, counts as 0°.
    val angle = ExifInterface(file.path)
        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        .let {
            when (it) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        }
    // Any exception in decoding or rotating is turned into null by runCatching.
    if (angle == 0f) bmp
    else Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, Matrix().apply { postRotate(angle) }, true)
}.getOrNull()

// Schreibt das Bitmap als einseitiges A4-PDF (595×842 pt);
// breitere Bilder werden vorher auf 1654×2339 px skaliert
fun writeA4Pdf(context: Context, page: Bitmap): File? = runCatching {
    // Only the width is checked; a wider bitmap is scaled to exactly 1654×2339 whatever its aspect
    // ratio, and a narrower one is used as it is.
    val target = if (page.width > 1654) Bitmap.createScaledBitmap(page, 1654, 2339, true) else page
    // mkdirs is called every time, so the directory exists before the file is written.
    val dir = File(context.cacheDir, "foto").apply { mkdirs() }
    // nanoTime in the file name keeps repeated exports from overwriting each other.
    val file = File(dir, "a4_${System.nanoTime()}.pdf")
    val doc = PdfDocument()
    try {
        // One page of 595×842 points, numbered 1.
        val info = PdfDocument.PageInfo.Builder(595, 842, 1).create()
        val pdfPage = doc.startPage(info)
        // A white fill, so areas the bitmap leaves transparent come out white.
        pdfPage.canvas.drawColor(android.graphics.Color.WHITE)
        // A null source rect with a full-page destination stretches the whole bitmap over the
        // page; the filter flag smooths the scaling.
        pdfPage.canvas.drawBitmap(target, null, Rect(0, 0, 595, 842), Paint(Paint.FILTER_BITMAP_FLAG))
        doc.finishPage(pdfPage)
        // The page must be finished before writeTo; use closes the stream even if writing fails.
        file.outputStream().use { doc.writeTo(it) }
    } finally {
        // The document is closed on success and on failure, and runCatching then turns any
        // exception into null.
        doc.close()
    }
    // A path in the cache directory is returned; the caller decides what to do with the file.
    file
}.getOrNull()

// Liegt p im Quadrat mit halber Kantenlänge r um (x, y)?
private fun near(p: Offset, x: Float, y: Float, r: Float): Boolean =
    abs(p.x - x) < r && abs(p.y - y) < r
