/*
 * Shows a picked bitmap scaled to fit a fixed-height box and lets drag gestures edit a crop
 * rectangle that is stored in image pixels. The bitmap and the rectangle are Compose state. Each
 * layout pass computes a fit scale and centring offsets. The gesture handler reads them through
 * rememberUpdatedState, and the canvas uses them directly, so both map image pixels to view pixels
 * with the same formula. Confirm hands the current bitmap and rectangle to CoverLogo.crop, and
 * rotation swaps in a new bitmap before resetting the rectangle.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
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

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CoverLogo

import kotlin.math.abs
import kotlin.math.min

/**
 * Dialog to crop a picked image for the cover logo.
 * The entire image is shown inside a crop rectangle that can be moved by
 * dragging inside it and resized by dragging one of its corners; the image
 * can be rotated by 90°. Confirm passes the result of [CoverLogo.crop].
 */
@Composable
fun LogoCropDialog(
    source: Bitmap,
    onConfirm: (Bitmap) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember has no keys, so this keeps the first source. A different source passed in a later
    // recomposition is ignored while the dialog stays composed.
    var bitmap by remember { mutableStateOf(source) }
    // Crop rectangle in image-pixel coordinates; resets on rotation.
    var rect by remember {
        // Starts as the whole image, so confirming without any drag passes a full-size rectangle
        // to CoverLogo.crop.
        mutableStateOf(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()))
    }
    // Pointer positions are in pixels, so the touch distance is converted from dp. It is tested
    // per axis, which gives a square zone 56dp wide around each corner.
    val handleTouch = with(LocalDensity.current) { 28.dp.toPx() }
    // Measured in image pixels, not screen pixels: at scale 0.4 the smallest box is about 9.6
    // screen pixels wide.
    val minSize = 24f
    // Read here because colorScheme can only be read in composable scope, and the Canvas draw
    // lambda is not composable.
    val accentColor = MaterialTheme.colorScheme.primary

    // If CoverLogo.crop returns null, onConfirm is not called and nothing here calls onDismiss
    // either.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = {
                CoverLogo.crop(bitmap, rect)?.let(onConfirm)
            }) { Text(stringResource(R.string.logo_crop_use)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.fx_cancel))
            }
        },
        title = { Text(stringResource(R.string.logo_crop_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    stringResource(R.string.logo_crop_hint),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // BoxWithConstraints exposes the box size in pixels, and the image fit below is
                // computed from that size.
                BoxWithConstraints(
                    Modifier
                        .fillMaxWidth()
                        .height(360.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    val viewW = constraints.maxWidth.toFloat()
                    val viewH = constraints.maxHeight.toFloat()
                    // Taking the smaller ratio makes the whole image fit. For example, a 800x1000
                    // view and a 2000x1000 bitmap give min(0.4, 1.0) = 0.4, so the image is drawn
                    // 800x400.
                    val scale =
                        min(viewW / bitmap.width, viewH / bitmap.height)
                    val imgW = bitmap.width * scale
                    val imgH = bitmap.height * scale
                    // Centres the image; in the example, left is 0 and top is (1000 - 400) / 2 =
                    // 300.
                    val left = (viewW - imgW) / 2f
                    val top = (viewH - imgH) / 2f
                    // pointerInput is keyed only on bitmap, so its coroutine survives size
                    // changes. The gesture code reads current.value to get the latest scale and
                    // offsets rather than values captured when it started.
                    val current = rememberUpdatedState(Triple(scale, left, top))
                    Canvas(
                        Modifier
                            .fillMaxSize()
                            .pointerInput(bitmap) {
                                // 1..4 = corners, 5 = whole rectangle, 0 = nothing
                                var handle = 0
                                // onDragStart maps the rectangle to view coordinates and picks
                                // what the drag will change. onDrag converts the pointer delta
                                // back to image pixels by dividing by the scale. The rectangle is
                                // edited as a copy and assigned back, because mutating the RectF
                                // in place would leave an equal object in state and trigger no
                                // redraw.
                                detectDragGestures(
                                    onDragStart = { pos ->
                                        val (s, l, t) = current.value
                                        val cl = l + rect.left * s
                                        val ct = t + rect.top * s
                                        val cr = l + rect.right * s
                                        val cb = t + rect.bottom * s
                                        fun near(px: Float, py: Float) =
                                            abs(pos.x - px) < handleTouch &&
                                                abs(pos.y - py) < handleTouch
                                        handle = when {
                                            // Corners are tested before the interior and in this
                                            // order. When a small rectangle puts several corners
                                            // within reach, top-left wins, then top-right, then
                                            // bottom-left.
                                            near(cl, ct) -> 1
                                            near(cr, ct) -> 2
                                            near(cl, cb) -> 3
                                            near(cr, cb) -> 4
                                            // A touch inside the rectangle but away from every
                                            // corner moves it. A touch outside sets 0, so every
                                            // following onDrag returns early until the next drag
                                            // starts.
                                            pos.x in cl..cr && pos.y in ct..cb -> 5
                                            else -> 0
                                        }
                                    },
                                    onDrag = { change, dragAmount ->
                                        change.consume()
                                        val s = current.value.first
                                        val dx = dragAmount.x / s
                                        val dy = dragAmount.y / s
                                        val r = RectF(rect)
                                        val bw = bitmap.width.toFloat()
                                        val bh = bitmap.height.toFloat()
                                        when (handle) {
                                            // The delta is clamped to the room left on each side,
                                            // so the size never changes. For example, with left at
                                            // 5 and dx of -20, dx becomes -5 and left lands on 0.
                                            5 -> r.offset(
                                                dx.coerceIn(-rect.left, bw - rect.right),
                                                dy.coerceIn(-rect.top, bh - rect.bottom),
                                            )
                                            // After any resize, left and top are clamped first
                                            // against the current right and bottom, then right and
                                            // bottom against the new left and top. This keeps the
                                            // rectangle inside the image and at least minSize
                                            // image pixels on each side, or the whole side when
                                            // the image is smaller than that.
                                            1 -> { r.left += dx; r.top += dy }
                                            2 -> { r.right += dx; r.top += dy }
                                            3 -> { r.left += dx; r.bottom += dy }
                                            // For example, with bw 1000 and minSize 24, dragging
                                            // top-left so that left reaches 990 while right is
                                            // 1000 clamps left to 976. When the image is 10 pixels
                                            // wide, the minimum width becomes the full 10.
                                            4 -> { r.right += dx; r.bottom += dy }
                                            else -> return@detectDragGestures
                                        }
                                        val mw = min(minSize, bw)
                                        val mh = min(minSize, bh)
                                        r.left = r.left.coerceAtMost(r.right - mw).coerceAtLeast(0f)
                                        r.top = r.top.coerceAtMost(r.bottom - mh).coerceAtLeast(0f)
                                        r.right = r.right.coerceAtLeast(r.left + mw).coerceAtMost(bw)
                                        r.bottom = r.bottom.coerceAtLeast(r.top + mh).coerceAtMost(bh)
                                        rect = r
                                    },
                                )
                            },
                    ) {
                        // Offset and size are truncated to whole pixels while the overlay uses
                        // floats, so the overlay can sit up to a pixel off the image edge.
                        drawImage(
                            bitmap.asImageBitmap(),
                            dstOffset = IntOffset(left.toInt(), top.toInt()),
                            dstSize = IntSize(imgW.toInt(), imgH.toInt()),
                        )
                        // This uses the same mapping as onDragStart; changing one without the
                        // other would make touches miss the drawn corners.
                        val cl = left + rect.left * scale
                        val ct = top + rect.top * scale
                        val cr = left + rect.right * scale
                        val cb = top + rect.bottom * scale
                        val dim = Color.Black.copy(alpha = 0.45f)
                        // The bands above and below span the full image width, and the side bands
                        // span only the rectangle's height, so no area is dimmed twice. Because
                        // the rectangle stays inside the image, every size is non-negative.
                        drawRect(dim, Offset(left, top), Size(imgW, ct - top))
                        drawRect(dim, Offset(left, cb), Size(imgW, top + imgH - cb))
                        drawRect(dim, Offset(left, ct), Size(cl - left, cb - ct))
                        drawRect(dim, Offset(cr, ct), Size(left + imgW - cr, cb - ct))
                        drawRect(
                            accentColor,
                            Offset(cl, ct),
                            Size(cr - cl, cb - ct),
                            style = Stroke(width = 3f),
                        )
                        // The 10-pixel dots only mark the corners; the touch zone set by
                        // handleTouch is larger.
                        for ((hx, hy) in listOf(cl to ct, cr to ct, cl to cb, cr to cb)) {
                            drawCircle(accentColor, radius = 10f, center = Offset(hx, hy))
                        }
                    }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A positive postRotate angle turns the image clockwise, so width and height
                    // swap in the new bitmap. Assigning it also restarts pointerInput, whose key
                    // is the bitmap.
                    OutlinedButton(onClick = {
                        val rotated = Matrix().apply { postRotate(90f) }
                        bitmap = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width, bitmap.height, rotated, true
                        )
                        rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    }) { Text(stringResource(R.string.logo_crop_rotate)) }
                    // Selects the whole current image again and keeps any rotation already
                    // applied.
                    OutlinedButton(onClick = {
                        rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                    }) { Text(stringResource(R.string.logo_crop_all)) }
                }
            }
        },
    )
}
