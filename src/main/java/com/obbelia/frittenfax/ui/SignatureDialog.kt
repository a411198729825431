package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import android.graphics.Canvas as AndroidCanvas
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.edit.Signatures

/**
 * Unterschrift wählen: eine gespeicherte antippen (× löscht sie) oder eine neue zeichnen, die
 * gespeichert und gleich verwendet wird. [onPicked] bekommt die Id.
 */
@Composable
fun SignatureDialog(onDismiss: () -> Unit, onPicked: (String) -> Unit) {
    val context = LocalContext.current
    var saved by remember { mutableStateOf(Signatures.list(context)) }
    var drawing by remember { mutableStateOf(saved.isEmpty()) }
    val strokes = remember { mutableStateListOf<List<Offset>>() }
    var pad by remember { mutableStateOf(IntSize.Zero) }
    var notice by remember { mutableStateOf(false) }
    val signature = stringResource(R.string.sig_title)

    fun save() {
        val bitmap = Bitmap.createBitmap(pad.width.coerceAtLeast(1), pad.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val ink = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 6f
            strokeCap = Paint.Cap.ROUND
        }
        val canvas = AndroidCanvas(bitmap)
        for (stroke in strokes) {
            if (stroke.size == 1) canvas.drawPoint(stroke[0].x, stroke[0].y, ink)
            stroke.zipWithNext { a, b -> canvas.drawLine(a.x, a.y, b.x, b.y, ink) }
        }
        val id = Signatures.save(context, bitmap)
        if (id == null) notice = true else onPicked(id)
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(if (drawing) stringResource(R.string.sig_new) else signature) },
        text = {
            Column {
                if (drawing) {
                    Canvas(
                        Modifier.fillMaxWidth().height(140.dp).background(Color.White)
                            .border(1.dp, MaterialTheme.colorScheme.outline)
                            .semantics { contentDescription = signature }
                            .onSizeChanged { pad = it }
                            .pointerInput(Unit) {
                                detectDragGestures(
                                    onDragStart = { strokes.add(listOf(it)); notice = false },
                                ) { change, _ ->
                                    change.consume()
                                    strokes[strokes.lastIndex] = strokes.last() + change.position
                                }
                            },
                    ) {
                        for (stroke in strokes) {
                            val path = Path()
                            stroke.forEachIndexed { i, p -> if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y) }
                            drawPath(path, Color.Black, style = Stroke(width = 6f))
                        }
                    }
                    if (notice) HintText(stringResource(R.string.sig_draw_first), MaterialTheme.colorScheme.error)
                } else {
                    HintText(stringResource(if (saved.isEmpty()) R.string.sig_empty else R.string.sig_hint))
                    for (id in saved) {
                        val bitmap = remember(id) { Signatures.load(context, id) } ?: continue
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                bitmap.asImageBitmap(), "$signature ${saved.indexOf(id) + 1}",
                                Modifier.width(200.dp).height(64.dp).clickable { onPicked(id) },
                            )
                            TextButton(onClick = { Signatures.delete(context, id); saved = Signatures.list(context) }) {
                                Text("\u00d7", color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                    TextButton(onClick = { drawing = true }) { Text(stringResource(R.string.sig_new)) }
                }
            }
        },
        confirmButton = {
            if (drawing) {
                Row {
                    TextButton(onClick = { strokes.clear() }) { Text(stringResource(R.string.sig_clear)) }
                    TextButton(onClick = ::save) { Text(stringResource(R.string.sig_save_use)) }
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.fx_cancel)) } },
    )
}
