/*
 * Turns a camera bitmap into a straightened page image, then collects saved page images into a
 * PDF. The dialog keeps the current image, the corner quad and the mode flags in Compose state. A
 * background step proposes a quad for each new image, and CornerEditor lets the user drag its
 * corners. When a page is captured, straighten runs off the main thread and the result goes to
 * onPage. saveScanPage writes each page as a JPEG into the cache, and writeScanPdf later lays
 * those files onto A4 pages of one PDF.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.pdf.PdfDocument
import android.net.Uri

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.exifinterface.media.ExifInterface

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.scan.DocumentScan
import com.obbelia.frittenfax.scan.GrayImage
import com.obbelia.frittenfax.scan.Pt
import com.obbelia.frittenfax.scan.Quad

import java.io.File

import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Bild → ausgerichtete Seite: der Rand wird automatisch gesucht, der Eckrahmen ist
 * ein Vorschlag und lässt sich per Ziehen an die echten Ecken holen. "Foto" lässt
 * das begradigte Bild unverändert, sonst wird es aufgehellt und bekommt einen weißen Rand.
 */
@Composable
fun ScanPageDialog(
    source: Bitmap,
    pagesBefore: Int,
    onPage: (page: Bitmap, more: Boolean) -> Unit,
    onCancel: () -> Unit,
) {
    // Holds the current version of the picture; assigning a new bitmap here (as the rotate button
    // does) restarts the LaunchedEffect keyed on it.
    var image by remember { mutableStateOf(source) }
    // Null while detection is running; in that state a spinner replaces the editor and both
    // capture buttons are disabled.
    var quad by remember { mutableStateOf<Quad?>(null) }
    // False when detectSheet returned null and the fallback frame is shown, which switches the
    // hint text and colours it amber.
    var detected by remember { mutableStateOf(true) }
    var photoMode by remember { mutableStateOf(false) }
    // Set for the whole straighten run; it blocks a second capture and disables the buttons.
    var working by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Jede neue Bild-Version (z. B. nach dem Drehen) sucht ihren Rand neu.
    LaunchedEffect(image) {
        // Clearing the quad first keeps a frame computed for the previous orientation from being
        // used on a bitmap whose width and height may have swapped.
        quad = null
        // Captures the bitmap this effect was launched for, so the background detection and the
        // clamp use the same dimensions.
        val bmp = image
        val found = withContext(Dispatchers.Default) { detectSheet(bmp) }
        detected = found != null
        // Without a detected sheet, Quad.inset supplies a frame for the bitmap size; either result
        // is passed through clamped with the bitmap's width and height.
        quad = (found ?: Quad.inset(bmp.width, bmp.height))
            .clamped(bmp.width, bmp.height)
    }

    // Returns without effect while detection is pending (quad null) or a capture is already
    // running, so one tap yields at most one page.
    fun capture(more: Boolean) {
        val q = quad ?: return
        if (working) return
        working = true
        val src = image
        scope.launch {
            val page = withContext(Dispatchers.Default) {
                // Any exception from straighten becomes null, so a failed capture only clears
                // working and never calls onPage.
                runCatching { straighten(src, q, photoMode) }.getOrNull()
            }
            // Runs back on the composition's scope after the background work, so the overlay
            // disappears before the page is handed over.
            working = false
            page?.let { onPage(it, more) }
        }
    }

    // Turning off the platform default width lets the dialog surface fill the whole screen.
    Dialog(
        onDismissRequest = onCancel,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Surface(modifier = Modifier.fillMaxSize(), color = Color(0xFF15171C)) {
            Column(
                modifier = Modifier.fillMaxSize().systemBarsPadding().padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {

                // Kopf
                Text(
                    stringResource(R.string.scan_edit_title) +
                        if (pagesBefore > 0) " \u00b7 " + stringResource(R.string.scan_page_n, pagesBefore + 1) else "",
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium,
                )

                // Three states: detecting while quad is null, the normal hint after a successful
                // detection, or a not-found message when the fallback frame is shown.
                Text(
                    stringResource(
                        when {
                            quad == null -> R.string.scan_edit_detecting
                            detected -> R.string.scan_edit_hint
                            else -> R.string.scan_edit_not_found
                        }
                    ),
                    color = if (quad != null && !detected) Color(0xFFFFC107) else Color.White.copy(alpha = 0.8f),
                    style = MaterialTheme.typography.bodySmall,
                )

                // Eckrahmen über dem Bild
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    val current = quad
                    if (current == null) {
                        CircularProgressIndicator()
                    } else {
                        // Every drag step reports a complete new quad, which is written back into
                        // state and redraws the editor.
                        CornerEditor(bitmap = image, quad = current, onChange = { quad = it })
                    }

                    // Drawn last inside the Box, so the dim overlay covers the editor while
                    // straighten runs.
                    if (working) {
                        Box(
                            modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.spacedBy(8.dp),
                            ) {
                                CircularProgressIndicator()
                                Text(stringResource(R.string.scan_working), color = Color.White)
                            }
                        }
                    }
                }

                // Drehen / Modus
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Replaces the image with a copy rotated by 90 degrees, with width and height
                    // swapped; the new bitmap reference triggers a fresh detection through the
                    // LaunchedEffect.
                    FilledTonalButton(
                        onClick = {
                            image = Bitmap.createBitmap(
                                image, 0, 0, image.width, image.height, Matrix().apply { postRotate(90f) }, true
                            )
                        },
                        enabled = !working,
                    ) { Text("Drehen") }
                    Spacer(Modifier.weight(1f))
                    FaxFilterChip(
                        selected = !photoMode,
                        onClick = { photoMode = false },
                        label = { Text("Dokument") },
                        labelColor = Color.White,
                    )
                    FaxFilterChip(
                        selected = photoMode,
                        onClick = { photoMode = true },
                        label = { Text("Foto") },
                        labelColor = Color.White,
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    OutlinedButton(
                        onClick = onCancel,
                        enabled = !working,
                    ) { Text("Abbrechen") }
                    Spacer(Modifier.weight(1f))
                    FilledTonalButton(
                        onClick = { capture(more = true) },
                        enabled = quad != null && !working,
                    ) { Text("Nächste Seite") }
                    // Counts this page as well: with pagesBefore = 2 the label shows 3.
                    Button(
                        onClick = { capture(more = false) },
                        enabled = quad != null && !working,
                    ) {
                        Text(
                            if (pagesBefore > 0) stringResource(R.string.scan_done_count, pagesBefore + 1)
                            else stringResource(R.string.scan_done)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Eckpunkte ziehen. Beim Ziehen zeigt eine Lupe in der gegenüberliegenden oberen
 * Ecke den Bildausschnitt um den gezogenen Punkt vergrößert.
 */
@Composable
private fun CornerEditor(
    bitmap: Bitmap,
    quad: Quad,
    onChange: (Quad) -> Unit,
) {
    val image = remember(bitmap) { bitmap.asImageBitmap() }
    // Grab radius in pixels; a drag starting farther than this from every corner moves nothing.
    val touch = LocalDensity.current.run { 36.dp.toPx() }
    val loupe = LocalDensity.current.run { 56.dp.toPx() }
    val accent = MaterialTheme.colorScheme.primary
    // Index of the corner being dragged, or -1 when none is; it also enlarges that handle and
    // shows the loupe.
    var dragging by remember { mutableIntStateOf(-1) }
    // pointerInput is keyed only on bitmap and scale, so the gesture handlers read the latest quad
    // through this state instead of the value captured at their start.
    val current by rememberUpdatedState(quad)

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Bild aspect-fit und mittig
        val width = constraints.maxWidth.toFloat()
        val height = constraints.maxHeight.toFloat()
        // Aspect-fit: a 1000×2000 bitmap in a 500×500 box gives scale 0.25, a shown size of
        // 250×500 and offsets ox = 125, oy = 0.
        val scale = min(width / bitmap.width, height / bitmap.height)
        val shownWidth = bitmap.width * scale
        val shownHeight = bitmap.height * scale
        val ox = (width - shownWidth) / 2f
        val oy = (height - shownHeight) / 2f

        /** Bildpunkt → Bildschirm. */
        fun toScreen(p: Pt): Offset = Offset(ox + p.x.toFloat() * scale, oy + p.y.toFloat() * scale)

        Canvas(
            modifier = Modifier.fillMaxSize().pointerInput(bitmap, scale) {
                // On drag start the nearest corner inside the grab radius is chosen, and ties go
                // to the closest one. Each drag event inverts toScreen ((screen − offset) / scale)
                // to get image coordinates, moves that corner and clamps the result to the bitmap.
                detectDragGestures(
                    onDragStart = { start ->
                        dragging = current.points.indices
                            .filter { (toScreen(current.points[it]) - start).getDistance() < touch }
                            .minByOrNull { (toScreen(current.points[it]) - start).getDistance() } ?: -1
                    },
                    onDrag = { change, _ ->
                        change.consume()
                        val index = dragging
                        if (index < 0) return@detectDragGestures
                        val x = ((change.position.x - ox) / scale).toDouble()
                        val y = ((change.position.y - oy) / scale).toDouble()
                        onChange(current.move(index, Pt(x, y)).clamped(bitmap.width, bitmap.height))
                    },
                    onDragEnd = { dragging = -1 },
                    onDragCancel = { dragging = -1 },
                )
            }
        ) {
            drawImage(
                image,
                dstOffset = IntOffset(ox.toInt(), oy.toInt()),
                dstSize = IntSize(shownWidth.toInt(), shownHeight.toInt()),
            )

            // The outline code indexes points 0 through 3, so the quad is expected to have exactly
            // four corners.
            val pts = quad.points.map { toScreen(it) }
            val outline = Path().apply {
                moveTo(pts[0].x, pts[0].y)
                for (i in 1 until 4) lineTo(pts[i].x, pts[i].y)
                close()
            }
            // A translucent fill is drawn first and the solid outline on top of it.
            drawPath(outline, color = accent.copy(alpha = 0.18f))
            drawPath(outline, color = accent, style = Stroke(width = 4f))
            pts.forEachIndexed { i, p ->
                drawCircle(Color.White, radius = 18f, center = p)
                // The corner being dragged is drawn with a larger inner dot (14 instead of 11)
                // inside the white ring.
                drawCircle(accent, radius = if (i == dragging) 14f else 11f, center = p)
            }

            val active = dragging
            if (active >= 0) {
                // Lupe oben, auf der dem Punkt abgewandten Seite
                val cx = if (pts[active].x < size.width / 2f) size.width - loupe - 8f else loupe + 8f
                val center = Offset(cx, 8f + loupe)
                val lens = Path().apply { addOval(androidx.compose.ui.geometry.Rect(center, loupe)) }
                clipPath(lens) {
                    drawRect(
                        Color.Black,
                        topLeft = Offset(center.x - loupe, center.y - loupe),
                        size = Size(loupe * 2f, loupe * 2f),
                    )
                    val p = quad.points[active]
                    // Magnifies three times relative to the on-screen scale.
                    val zoom = scale * 3f
                    // The offset places image point p exactly at the lens centre: with p = (100,
                    // 200) and zoom 0.75, the image is drawn starting 75 px left of and 150 px
                    // above the centre.
                    drawImage(
                        image,
                        dstOffset = IntOffset(
                            (center.x - p.x.toFloat() * zoom).toInt(),
                            (center.y - p.y.toFloat() * zoom).toInt(),
                        ),
                        dstSize = IntSize((bitmap.width * zoom).toInt(), (bitmap.height * zoom).toInt()),
                    )
                }
                // The ring and crosshair are drawn outside the clip, so they mark the exact spot
                // over the magnified image.
                drawCircle(Color.White, radius = loupe, center = center, style = Stroke(width = 3f))
                drawLine(accent, Offset(center.x - 12f, center.y), Offset(center.x + 12f, center.y), strokeWidth = 2f)
                drawLine(accent, Offset(center.x, center.y - 12f), Offset(center.x, center.y + 12f), strokeWidth = 2f)
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Seiten-Erkennung

/** Seite auf dem Bild finden; null = kein Rand gefunden. */
internal fun detectSheet(bitmap: Bitmap): Quad? {
    // Detection runs on a copy whose longer side is at most 480 px, for example 4000×3000 becomes
    // 480×360. Each side is kept at least 8 px, and smaller bitmaps are used unchanged.
    val scale = min(1f, 480f / maxOf(bitmap.width, bitmap.height))
    val small = if (scale < 1f) {
        Bitmap.createScaledBitmap(
            bitmap, maxOf(8, (bitmap.width * scale).toInt()), maxOf(8, (bitmap.height * scale).toInt()), true
        )
    } else bitmap
    val pixels = IntArray(small.width * small.height)
    small.getPixels(pixels, 0, small.width, 0, 0, small.width, small.height)
    // The ARGB pixels of the small copy are converted to grayscale for detection; a null result is
    // passed straight through.
    val found = DocumentScan.detect(GrayImage.fromArgb(pixels, small.width, small.height))
        ?: return null
    // Maps the quad back to full resolution with one factor taken from the width ratio, for
    // example 4000 / 480 ≈ 8.33.
    return found.scaled(bitmap.width.toDouble() / small.width)
}

// ---------------------------------------------------------------------------
// Begradigen

/** Ausgerichtete Seite, als Bild. "photo": unverändert lassen, sonst aufhellen und weißer Rand. */
internal fun straighten(bitmap: Bitmap, quad: Quad, photo: Boolean): Bitmap {
    // The output page size is derived from the quad and the source dimensions, and the warp target
    // uses it as w×h.
    val size = DocumentScan.outputSize(quad, bitmap.width, bitmap.height)
    val (w, h) = size.first to size.second
    val src = IntArray(bitmap.width * bitmap.height)
    // The whole source is read into one int array of width × height ARGB values.
    bitmap.getPixels(src, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    // The warp samples the source inside the quad after passing it through DocumentScan.inset.
    val warped = DocumentScan.warp(src, bitmap.width, bitmap.height, DocumentScan.inset(quad), w, h)
    val result = if (photo) warped
        else DocumentScan.enhance(warped, w, h).also { DocumentScan.whiteBorder(it, w, h, 6) }
    return Bitmap.createBitmap(result, w, h, Bitmap.Config.ARGB_8888)
}

// ---------------------------------------------------------------------------
// Seiten → PDF

fun saveScanPage(context: Context, page: Bitmap): File? {
    // Any I/O or compression failure yields null instead of a file.
    return runCatching {
        val dir = File(context.cacheDir, "scan").apply { mkdirs() }
        // A nanoTime-based name keeps successive pages in cache/scan from overwriting each other;
        // JPEG quality is 90.
        val file = File(dir, "seite_${System.nanoTime()}.jpg")
        file.outputStream().use { page.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        file
    }.getOrNull()
}

fun writeScanPdf(context: Context, pages: List<File>): File? {
    return runCatching {
        // An empty list returns null before any directory or document is created.
        if (pages.isEmpty()) return null
        val dir = File(context.cacheDir, "foto").apply { mkdirs() }
        val out = File(dir, "scan_${System.nanoTime()}.pdf")
        val doc = PdfDocument()
        try {
            pages.forEachIndexed { i, file ->
                val pageBitmap = BitmapFactory.decodeFile(file.path)?.let { bmp ->
                    if (bmp.width > bmp.height) { // Seite immer stehend
                        Bitmap.createBitmap(
                            bmp, 0, 0, bmp.width, bmp.height, Matrix().apply { postRotate(90f) }, true
                        )
                    } else bmp
                } ?: error("Seite fehlt")
                // Page size in PDF points; page numbers start at 1.
                val pageW = 595
                val pageH = 842 // A4 in PDF-Punkten
                val page = doc.startPage(PdfDocument.PageInfo.Builder(pageW, pageH, i + 1).create())
                page.canvas.drawColor(android.graphics.Color.WHITE)
                // Fits the image inside the page: for 1000×1400, scale = min(0.595, 0.601) =
                // 0.595, giving 595×833, centred at l = 0, t = 4.
                val scale = min(pageW.toFloat() / pageBitmap.width, pageH.toFloat() / pageBitmap.height)
                val w = (pageBitmap.width * scale).toInt()
                val h = (pageBitmap.height * scale).toInt()
                val l = (pageW - w) / 2
                val t = (pageH - h) / 2
                // The filter flag smooths the bitmap while it is scaled into the target rectangle.
                page.canvas.drawBitmap(pageBitmap, null, Rect(l, t, l + w, t + h),
                    Paint(Paint.FILTER_BITMAP_FLAG))
                doc.finishPage(page)
            }
            // The document is written only after all pages are finished; the finally block closes
            // it on both success and failure.
            out.outputStream().use { doc.writeTo(it) }
        } finally { doc.close() }
        // The PDF is left in cache/foto under a nanoTime-based name.
        out
    }.getOrNull()
}
