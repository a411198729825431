/*
 * Renders a dialog for tuning a draft's fax quality (mode, brightness and contrast) next to a live
 * page preview. The dialog keeps a working FaxQuality in local state, and QualityControls replaces
 * it with a copy on every change. Each new value restarts a keyed effect that waits briefly, then
 * asks FaxPdfBuilder for a preview bitmap on a background dispatcher. Nothing reaches the caller
 * until Apply passes the working value to onDone; Cancel and outside taps only call onDismiss.
 * qualityValue gives the matching short label for showing a setting elsewhere.
 */
package com.obbelia.frittenfax.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fax.FaxQuality
import com.obbelia.frittenfax.fax.QualityMode
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.send.FaxPdfBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

/** Short label for a quality setting: the mode, marked as adjusted when brightness or contrast differ from 0. */
@Composable
fun qualityValue(q: FaxQuality): String {
    // Photo mode gets the photo label; any other mode falls back to the text label.
    val base = stringResource(if (q.mode == QualityMode.PHOTO) R.string.quality_photo else R.string.quality_text)
    // The adjusted string wraps the base label, so a setting with bright 0 and contrast 0 shows
    // just the mode, while bright 10 and contrast 0 shows the formatted adjusted text.
    return if (q.bright == 0 && q.contrast == 0) base else stringResource(R.string.quality_adjusted, base)
}

/**
 * Mode, brightness and contrast of the fax page for a draft. The preview is built off the main
 * thread after a short debounce so dragging a slider stays smooth.
 */
@Composable
fun QualityDialog(
    doc: DraftDocument,
    initial: FaxQuality,
    onDone: (FaxQuality) -> Unit,
    onDismiss: () -> Unit,
) {
    // remember reads initial only on first composition, so a different initial passed later does
    // not reset the edits in progress.
    var q by remember { mutableStateOf(initial) }
    var preview by remember { mutableStateOf<Bitmap?>(null) }
    // Starts true so the spinner shows until the first preview arrives.
    var busy by remember { mutableStateOf(true) }

    // Keying on q cancels the running effect whenever q changes, so the delay acts as the debounce
    // and only a value left alone for 250 ms gets rendered.
    LaunchedEffect(q) {
        busy = true
        delay(250)
        // A failed render yields null, which clears the preview instead of crashing. If q changes
        // while this runs, withContext still throws on return because the coroutine was cancelled,
        // so a stale bitmap is never assigned.
        val bmp = withContext(Dispatchers.Default) { runCatching { FaxPdfBuilder.qualityPreview(doc, q) }.getOrNull() }
        preview = bmp
        // busy is cleared even when the bitmap is null, so a failed render leaves an empty white
        // tile rather than an endless spinner.
        busy = false
    }

    val configuration = LocalConfiguration.current
    val wide = configuration.screenWidthDp >= 600
    // Leaves 230 dp for the title, hint and buttons. For example, an 800 dp tall screen gives 570
    // dp, a 400 dp screen is lifted to the 220 dp floor, and 1200 dp is capped at 720 dp.
    val previewHeight = (configuration.screenHeightDp - 230).coerceIn(220, 720).dp

    // Turning off the platform default width lets the dialog's own padding and fillMaxWidth decide
    // its width on wide screens.
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(
            modifier = Modifier
                .padding(16.dp)
                .heightIn(max = if (wide) 900.dp else 560.dp)
                .fillMaxWidth(),
            shape = MaterialTheme.shapes.large,
            tonalElevation = 6.dp,
        ) {
            Column(Modifier.padding(20.dp)) {
                Text(stringResource(R.string.quality_title), style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(4.dp))
                Text(
                    stringResource(R.string.quality_hint),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Spacer(Modifier.height(12.dp))

                // Both slots read the current q, preview and busy, so the two layouts below share
                // one state.
                val controls: @Composable (Modifier) -> Unit = { m -> QualityControls(q, { q = it }, m) }
                val previewTile: @Composable (Modifier) -> Unit = { m -> QualityPreview(preview, busy, m) }

                if (wide) {
                    // Wide: controls on the left, page preview on the right.
                    Row(Modifier.weight(1f, fill = false), horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                        // The controls get the same fixed height as the preview and scroll within
                        // it, so long text or a large font cannot push the row taller than the
                        // tile.
                        controls(Modifier.weight(1f).height(previewHeight).verticalScroll(rememberScrollState()))
                        Box(Modifier.weight(1f).height(previewHeight), contentAlignment = Alignment.Center) {
                            // heightFirst makes the tile take its width from the fixed height; the
                            // centered Box absorbs any spare width.
                            QualityPreview(preview, busy, Modifier.fillMaxHeight(), heightFirst = true)
                        }
                    }
                } else {
                    // Compact: preview on top, controls below.
                    Column(
                        Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        previewTile(Modifier.fillMaxWidth(0.6f).align(Alignment.CenterHorizontally))
                        controls(Modifier.fillMaxWidth())
                    }
                }

                Spacer(Modifier.height(12.dp))
                FlowRow(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.End),
                ) {
                    // Reset only changes the working value, which triggers a new preview; it
                    // neither applies nor closes the dialog.
                    TextButton({ q = FaxQuality() }) { Text(stringResource(R.string.quality_reset)) }
                    TextButton(onDismiss) { Text(stringResource(R.string.fx_cancel)) }
                    // Sends the current working value; closing the dialog is left to the caller.
                    Button({ onDone(q) }) { Text(stringResource(R.string.quality_apply)) }
                }
            }
        }
    }
}

/** The page preview tile, kept at the fax page's portrait ratio. */
@Composable
private fun QualityPreview(bitmap: Bitmap?, busy: Boolean, modifier: Modifier, heightFirst: Boolean = false) {
    val description = stringResource(R.string.quality_preview)
    Box(
        modifier = modifier
            .aspectRatio(0.70665085f, heightFirst)
            .background(Color.White)
            .border(1.dp, MaterialTheme.colorScheme.outline),
        contentAlignment = Alignment.Center,
    ) {
        // Copying the parameter into a local val gives a stable reference for the null check.
        val img = bitmap
        if (img != null) {
            // ContentScale.Fit keeps the whole bitmap visible inside the tile, letterboxed on
            // white if its ratio differs.
            Image(
                bitmap = img.asImageBitmap(),
                contentDescription = description,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        }
        // Drawn after the image, so during a re-render the previous bitmap stays visible under the
        // spinner.
        if (busy) {
            CircularProgressIndicator(Modifier.size(32.dp))
        }
    }
}

/** Mode buttons plus brightness and contrast sliders. */
@Composable
private fun QualityControls(q: FaxQuality, onChange: (FaxQuality) -> Unit, modifier: Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(stringResource(R.string.quality_mode), style = MaterialTheme.typography.titleSmall)
        SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth()) {
            // entries order fixes the button order, and index with the entry count picks the
            // rounded outer corners for the first and last segments.
            QualityMode.entries.forEachIndexed { index, mode ->
                SegmentedButton(
                    selected = q.mode == mode,
                    onClick = { onChange(q.copy(mode = mode)) },
                    shape = SegmentedButtonDefaults.itemShape(index, QualityMode.entries.size),
                    colors = faxSegmentedButtonColors(),
                ) {
                    Text(stringResource(if (mode == QualityMode.PHOTO) R.string.quality_photo else R.string.quality_text))
                }
            }
        }
        Text(
            stringResource(if (q.mode == QualityMode.PHOTO) R.string.quality_photo_hint else R.string.quality_text_hint),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Spacer(Modifier.height(6.dp))
        LabeledSlider(stringResource(R.string.quality_bright), q.bright, stringResource(R.string.quality_darker), stringResource(R.string.quality_lighter)) {
            onChange(q.copy(bright = it))
        }
        LabeledSlider(stringResource(R.string.quality_contrast), q.contrast, stringResource(R.string.quality_softer), stringResource(R.string.quality_stronger)) {
            onChange(q.copy(contrast = it))
        }
    }
}

/**
 * Shows a titled slider with the signed value and labels for both ends. Dragging reports a whole
 * multiple of 10 through onChange, and the caller feeds it back as value.
 */
@Composable
private fun LabeledSlider(title: String, value: Int, left: String, right: String, onChange: (Int) -> Unit) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.weight(1f))
            // Only positive values get a plus sign, because negatives already carry their minus
            // and zero shows as 0.
            Text((if (value > 0) "+" else "") + value, fontWeight = FontWeight.Medium)
        }
        // Snaps to steps of 10 between -100 and 100.
        Slider(
            value = value.toFloat(), onValueChange = { onChange((it / 10).roundToInt() * 10) },
            valueRange = -100f..100f, steps = 19,
        )
        // The weighted left label takes the free space, which pushes the right label to the far
        // end under the slider's maximum.
        Row {
            Text(
                left,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.weight(1f),
            )
            Text(right, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
