/*
 * Provides a full-screen Compose editor that reorders, rotates, deletes and annotates the pages of
 * a draft PDF, then writes the result as a new file. PageEditorDialog owns the state: a snapshot
 * list of EditPage values, an undo history of whole-list copies, a thumbnail cache, and the index
 * of the page shown in detail (-1 for the grid). Every page edit from PageOverview or PageDetail
 * goes through change(), which records history before it mutates. MarkLayer turns touches into
 * marks whose positions and sizes are fractions 0..1 of the page box. pageEditorDialogApply hands
 * the final list to applyPages on the IO dispatcher.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.RectF
import android.util.LruCache
import android.widget.Toast
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.edit.EditPage
import com.obbelia.frittenfax.edit.Mark
import com.obbelia.frittenfax.edit.MarkType
import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.edit.Signatures
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField

import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Formats the current date in the device locale's medium style. It is evaluated at click or
 * menu-composition time, so date marks and stamps carry the date on which they were placed.
 */
fun todayText(): String =
    LocalDate.now().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))

/**
 * Der Seiten-Editor in einem Vollbild-Dialog: Übersicht aller Seiten
 * (drehen, verschieben, löschen) und Detailansicht einer Seite mit Marken.
 * Fertig schreibt eine neue PDF neben die alte und meldet sie per [onDone].
 */
@Composable
fun PageEditorDialog(
    doc: DraftDocument,
    onDone: (DraftDocument) -> Unit,
    onDismiss: () -> Unit,
    initialPages: List<EditPage>? = null,
    initialCurrent: Int = -1,
) {
    // The context is captured here for toasts, error texts and signature loading, all of which run
    // outside composition.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Holds one EditPage per page in output order; the list index is the display position. It
    // stays empty until the load effect fills it, and that emptiness drives the spinner branch
    // below.
    val pages = remember { mutableStateListOf<EditPage>() }
    // Each entry is a shallow list copy of pages taken before an edit. Undo pops the last entry
    // and replaces pages with it.
    val history = remember { mutableStateListOf<List<EditPage>>() }
    // Vorschaubilder: ein Sechstel des Heaps, höchstens 64 MB
    val thumbs = remember {
        // sizeOf returns byteCount, so the capacity counts bytes, not entries. With a 256 MB heap
        // the budget is about 42.7 MB; with a 512 MB heap the sixth is 85 MB and is capped at 64
        // MB. The cap keeps the value inside Int before toInt.
        object : LruCache<Int, Bitmap>(
            (Runtime.getRuntime().maxMemory() / 6)
                .coerceAtMost(64L * 1024 * 1024).toInt(),
        ) {
            override fun sizeOf(key: Int, value: Bitmap) = value.byteCount
        }
    }
    // A non-null value replaces the whole content area with the error text, and this check comes
    // before the loading and page branches.
    var loadError by remember { mutableStateOf<String?>(null) }
    // -1 means the grid overview; a value in pages.indices shows that page in detail.
    // initialCurrent lets a caller open straight into a page. Any out-of-range value falls back to
    // the overview.
    var current by remember { mutableIntStateOf(initialCurrent) }
    // Kept as a MutableState object rather than a delegated var, so pageEditorDialogApply can
    // reset it from its coroutine after composition has moved on.
    val busy = remember { mutableStateOf(false) }
    // Memoizes Signatures.load per id for drawing and applying. getOrPut treats a stored null as
    // absent, so an id whose load returns null is loaded again on the next lookup.
    val signatureCache = remember { HashMap<String, Bitmap?>() }
    val signature: (String) -> Bitmap? = { id ->
        signatureCache.getOrPut(id) { Signatures.load(context, id) }
    }

    // Keyed on doc, so the effect restarts when another document is passed in. pageCount runs on
    // the IO dispatcher.
    LaunchedEffect(doc) {
        try {
            val n = withContext(Dispatchers.IO) { PageEdit.pageCount(doc.file) }
            // Clearing first keeps a restarted effect from appending a second set of pages.
            pages.clear()
            // initialPages is reused only when its size matches the file's page count. For
            // example, 3 saved pages for a 4-page file are discarded, and 4 fresh EditPage values
            // are built from indices 0..3.
            pages.addAll(initialPages?.takeIf { it.size == n } ?: List(n) { EditPage(it) })
        } catch (e: Exception) {
            // Any exception from counting the pages is shown as text. pages stays empty, but the
            // error branch is checked first.
            loadError = describeError(context, e)
        }
    }

    // Resolved during composition because pageEditorDialogApply runs from a click and a coroutine,
    // where stringResource cannot be called.
    val noneText = stringResource(R.string.pe_none)
    val failedText = stringResource(R.string.pe_failed)

    // Verlauf fürs Rückgängig, höchstens 50 Schritte
    fun change(edit: () -> Unit) {
        history.add(pages.toList())
        if (history.size > 50) history.removeAt(0)
        edit()
    }

    Dialog(
        // aus der Detailansicht geht es zurück in die Übersicht
        onDismissRequest = { if (current >= 0) current = -1 else onDismiss() },
        properties = DialogProperties(
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxSize().systemBarsPadding()) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The left button follows the view: in detail it returns to the grid, and in
                    // the grid it closes the editor without saving.
                    if (current >= 0) {
                        FilledTonalButton(onClick = { current = -1 }) {
                            Text(stringResource(R.string.fx_back))
                        }
                    } else {
                        FilledTonalButton(onClick = onDismiss) {
                            Text(stringResource(R.string.fx_cancel))
                        }
                    }
                    Text(
                        stringResource(R.string.pe_title, doc.name),
                        Modifier.weight(1f).padding(horizontal = 12.dp),
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Shows progress only while an apply run is writing the new PDF.
                    if (busy.value) {
                        CircularProgressIndicator(Modifier.size(28.dp).padding(end = 8.dp))
                    }
                    // Disabled while a write is running and until pages are loaded, so a second
                    // apply cannot start during the first.
                    Button(
                        onClick = ApplyAction(pages, context, noneText, scope, busy, doc, onDone, failedText, signature),
                        enabled = !busy.value && pages.isNotEmpty(),
                    ) {
                        Text(stringResource(R.string.pe_apply))
                    }
                }
                HorizontalDivider()

                // Copied to a local val so the smart cast to non-null works on the delegated
                // state.
                val error = loadError
                if (error != null) {
                    Text(
                        stringResource(R.string.error_prefix, error),
                        Modifier.padding(24.dp),
                        color = MaterialTheme.colorScheme.error,
                    )
                } else if (pages.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                } else if (current in pages.indices) {
                    PageDetail(
                        doc = doc,
                        page = pages[current],
                        index = current,
                        signature = signature,
                        onChange = { p -> change { pages[current] = p } },
                        onUndo = UndoAction(history, pages),
                        canUndo = history.isNotEmpty(),
                    )
                } else {
                    PageOverview(
                        doc = doc,
                        pages = pages,
                        thumbs = thumbs,
                        signature = signature,
                        onRotate = { index, dir ->
                            change {
                                val old = pages[index]
                                // Normalizes the angle to 0, 90, 180 or 270. Example: rot 0 with
                                // dir -1 gives (0-90+360)%360 = 270; rot 270 with dir +1 gives
                                // 720%360 = 0.
                                val rot = (old.rot + dir * 90 + 360) % 360
                                // The marks are rotated together with the page through
                                // PageEdit.rotateMark, so they stay on the same content.
                                pages[index] = old.copy(
                                    rot = rot,
                                    marks = old.marks.map { PageEdit.rotateMark(it, dir) },
                                )
                            }
                        },
                        onMove = { index, delta ->
                            val to = index + delta
                            if (to >= 0 && to < pages.size) {
                                // Swaps the page with its neighbour. The bounds check runs before
                                // change(), so a move past either end adds no history entry.
                                change {
                                    val page = pages[index]
                                    pages[index] = pages[to]
                                    pages[to] = page
                                }
                            }
                        },
                        onDelete = { index ->
                            change { pages[index] = pages[index].copy(deleted = !pages[index].deleted) }
                        },
                        onOpen = { index -> current = index },
                    )
                }
            }
        }
    }
}

/**
 * Returns without any change when the history is empty. Nothing is kept for redo; the popped
 * snapshot becomes the whole page list.
 */
internal fun pageEditorDialogUndo(history: SnapshotStateList<List<EditPage>>, pages: SnapshotStateList<EditPage>) {
    val last = history.removeLastOrNull() ?: return
    pages.clear()
    pages.addAll(last)
}

/**
 * Starts writing the edited PDF unless every page is marked deleted; in that case it only shows
 * noneText.
 */
internal fun pageEditorDialogApply(
pages: SnapshotStateList<EditPage>,
context: Context,
noneText: String,
scope: CoroutineScope,
busy: MutableState<Boolean>,
doc: DraftDocument,
onDone: (DraftDocument) -> Unit,
failedText: String,
signature: (String) -> Bitmap?,
) {
    if (pages.any { !it.deleted }) {
        // Set before the coroutine starts, so the apply button is disabled from the very click.
        busy.value = true
        scope.launch {
            try {
                // Writes beside the source file under a new name built from System.nanoTime(),
                // leaving the original file in place.
                val target = File(doc.file.parentFile, "${System.nanoTime()}_bearbeitet.pdf")
                val n = withContext(Dispatchers.IO) {
                    // applyPages runs on the IO dispatcher with the page list and the signature
                    // lookup. Its return value becomes the count passed into the new
                    // DraftDocument.
                    applyPages(doc, pages, target, signature)
                }
                // onDone receives a new DraftDocument for the written file that keeps the old
                // display name.
                onDone(DraftDocument(target, doc.name, true, n))
            } catch (e: Exception) {
                // failedText must contain a format placeholder, which receives the readable error
                // from describeError.
                Toast.makeText(
                    context,
                    failedText.format(describeError(context, e)),
                    Toast.LENGTH_LONG,
                ).show()
            } finally {
                // Runs on success and failure alike, so the apply button is enabled again either
                // way.
                busy.value = false
            }
        }
    } else {
        Toast.makeText(context, noneText, Toast.LENGTH_LONG).show()
    }
}

@Composable
private fun PageCanvas(
    bitmap: Bitmap?,
    rot: Int,
    marks: List<Mark>,
    signature: (String) -> Bitmap?,
    modifier: Modifier,
) {
    // The white background shows while the bitmap is still null. The early return then skips the
    // marks as well.
    Canvas(modifier.background(Color.White)) {
        if (bitmap == null) return@Canvas
        // Drawing goes through the Android native canvas, so bitmap drawing and PageEdit.drawMarks
        // share one Canvas API.
        val canvas = drawContext.canvas.nativeCanvas
        val w = size.width
        val h = size.height
        // The box already has the rotated aspect. For 90 or 270 degrees, the bitmap is drawn into
        // a rectangle with width and height swapped, then rotated about the centre.
        val swap = rot % 180 != 0
        canvas.save()
        canvas.translate(w / 2f, h / 2f)
        canvas.rotate(rot.toFloat())
        // gedreht tauschen Breite und Höhe des Bildes
        val bw = if (swap) h else w
        val bh = if (swap) w else h
        // Example: rot 90 in a 400×300 box gives bw 300 and bh 400, a rectangle from -150..150 by
        // -200..200. After rotating it by 90 degrees it fills 400 wide by 300 high.
        canvas.drawBitmap(
            bitmap,
            null,
            RectF(-bw / 2f, -bh / 2f, bw / 2f, bh / 2f),
            Paint(Paint.FILTER_BITMAP_FLAG),
        )
        // Restoring before the marks means the marks use the unrotated box, with its pixel size as
        // the page size.
        canvas.restore()
        PageEdit.drawMarks(canvas, marks, w.roundToInt(), h.roundToInt(), signature)
    }
}

// ohne Bild: A4 hochkant in Punkten
private fun aspectOf(bitmap: Bitmap?, rot: Int): Float {
    // Returns the width divided by the height of the shown box. Example: a 1000×1414 bitmap gives
    // 0.707 at rot 0 and 1.414 at rot 90.
    val w = bitmap?.width ?: 595
    val h = bitmap?.height ?: 842
    return if (rot % 180 != 0) h.toFloat() / w else w.toFloat() / h
}

@Composable
private fun PageOverview(
    doc: DraftDocument,
    pages: List<EditPage>,
    thumbs: LruCache<Int, Bitmap>,
    signature: (String) -> Bitmap?,
    onRotate: (Int, Int) -> Unit,
    onMove: (Int, Int) -> Unit,
    onDelete: (Int) -> Unit,
    onOpen: (Int) -> Unit,
) {
    // Thumbnails are rendered at the screen width clamped to 600..1200 px. A 1440 px wide screen
    // renders at 1200 px.
    val thumbWidth = LocalContext.current.resources.displayMetrics.widthPixels.coerceIn(600, 1200)
    BoxWithConstraints(Modifier.fillMaxSize()) {
        val pad = 12.dp
        val tools = 112.dp
        // Karte so hoch wie der Platz abzüglich Werkzeugzeile, mindestens 200dp
        val cardH = (maxHeight - tools - pad * 2 - 16.dp).coerceAtLeast(200.dp)
        // cardW only sets the minimum column width; each card's real width comes from cardH and
        // its aspect ratio. Example: maxHeight 800dp gives cardH 800-112-24-16 = 648dp, and cardW
        // = min(maxWidth-40dp, 458.2dp).
        val cardW = minOf(maxWidth - pad * 2 - 16.dp, cardH * 0.7071f)
        LazyVerticalGrid(
            columns = GridCells.Adaptive(cardW + 16.dp),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(pad),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            itemsIndexed(pages) { index, page ->
                var thumb by remember(page.src) { mutableStateOf(thumbs.get(page.src)) }
                // Renders only on a cache miss. A null render is not cached, and the card stays
                // white with the fallback aspect.
                LaunchedEffect(page.src) {
                    if (thumb == null) {
                        val rendered = withContext(Dispatchers.IO) {
                            PageEdit.renderPage(doc.file, page.src, thumbWidth)
                        }
                        if (rendered != null) thumbs.put(page.src, rendered)
                        thumb = rendered
                    }
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Clicking is off for deleted pages, so they cannot be opened in detail. The
                    // 0.7-alpha white box on top dims them.
                    Box(
                        Modifier
                            .height(cardH)
                            .aspectRatio(aspectOf(thumb, page.rot))
                            .border(1.dp, MaterialTheme.colorScheme.outline)
                            .clickable(enabled = !page.deleted) { onOpen(index) },
                    ) {
                        PageCanvas(thumb, page.rot, page.marks, signature, Modifier.fillMaxSize())
                        if (page.deleted) {
                            Box(Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.7f)))
                        }
                    }
                    Text(
                        stringResource(R.string.pe_page, index + 1),
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Row {
                        // The rotate buttons pass -1 or +1 as the direction that onRotate
                        // multiplies by 90.
                        SmallTool("\u21ba", stringResource(R.string.pe_rot_left)) { onRotate(index, -1) }
                        SmallTool("\u21bb", stringResource(R.string.pe_rot_right)) { onRotate(index, 1) }
                        // The move buttons are disabled at the list ends. onMove checks the bounds
                        // again as well.
                        SmallTool(
                            "\u2190",
                            stringResource(R.string.pe_move_left),
                            enabled = index > 0,
                        ) { onMove(index, -1) }
                        SmallTool(
                            "\u2192",
                            stringResource(R.string.pe_move_right),
                            enabled = index < pages.lastIndex,
                        ) { onMove(index, 1) }
                        // The same button deletes or restores, and its glyph and description
                        // follow the deleted flag.
                        SmallTool(
                            if (page.deleted) "\u21b6" else "\u2715",
                            stringResource(if (page.deleted) R.string.pe_keep else R.string.pe_delete),
                        ) { onDelete(index) }
                    }
                }
            }
            // The hint spans the full row below the last card.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Text(
                    stringResource(R.string.pe_hint_overview),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

@Composable
private fun SmallTool(
    label: String,
    description: String,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The labels are single glyphs, so the description is set as the content description for
    // accessibility.
    TextButton(
        onClick = onClick,
        modifier = Modifier.size(38.dp).semanticsLabel(description),
        enabled = enabled,
        contentPadding = PaddingValues(0.dp),
    ) {
        Text(label, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * Sets only the contentDescription semantics property. Other semantics of the element stay as they
 * are.
 */
private fun Modifier.semanticsLabel(text: String): Modifier =
    semantics { contentDescription = text }

@Composable
private fun PageDetail(
    doc: DraftDocument,
    page: EditPage,
    index: Int,
    signature: (String) -> Bitmap?,
    onChange: (EditPage) -> Unit,
    onUndo: () -> Unit,
    canUndo: Boolean,
) {
    val context = LocalContext.current
    // Reset to null when the source page changes, which shows the spinner until the new render
    // arrives.
    var bitmap by remember(page.src) { mutableStateOf<Bitmap?>(null) }
    // The detail page is rendered at the full screen width in pixels, larger than the thumbnails.
    val screenW = LocalContext.current.resources.displayMetrics.widthPixels
    LaunchedEffect(page.src) {
        bitmap = withContext(Dispatchers.IO) {
            PageEdit.renderPage(doc.file, page.src, screenW)
        }
    }
    var tool by remember { mutableStateOf(Tool.NONE) }
    var template by remember { mutableStateOf<Mark?>(null) }
    // Keyed on index, so opening another page clears the selection. The tool and template state
    // survive the switch.
    var selected by remember(index) { mutableIntStateOf(-1) }
    // Holds the index and the mark being edited; a non-null value opens the edit dialog.
    var editText by remember { mutableStateOf<Pair<Int, Mark>?>(null) }
    // A non-null value opens the input dialog for a new text or a custom stamp of that type.
    var askText by remember { mutableStateOf<MarkType?>(null) }
    var sigOpen by remember { mutableStateOf(false) }
    var stampMenu by remember { mutableStateOf(false) }
    // Until the bitmap loads, aspect comes from the A4 fallback, so marks created in that moment
    // are sized for that ratio.
    val aspect = aspectOf(bitmap, page.rot)

    // Marke als Vorlage halten, der nächste Tipp setzt sie
    fun place(mark: Mark) {
        // Setting PLACE makes the next tap in MarkLayer drop a copy of the template, and clearing
        // the selection hides the handles meanwhile.
        template = mark
        tool = Tool.PLACE
        selected = -1
    }

    // The hint text follows the active tool, so the user sees what the next touch will do.
    val hint = when (tool) {
        Tool.PLACE -> R.string.pe_hint_place
        Tool.PEN -> R.string.pe_hint_pen
        Tool.REDACT -> R.string.pe_hint_redact
        Tool.NONE -> R.string.pe_hint_detail
    }

    // Declared once and composed into either the side column or the top row, depending on the
    // width.
    val tools = @Composable {
        ToolButton(stringResource(R.string.pe_sign), onClick = { sigOpen = true })
        ToolButton(stringResource(R.string.pe_text), onClick = { askText = MarkType.TEXT })
        ToolButton(
            stringResource(R.string.pe_date),
            onClick = { place(PageEdit.sizedText(MarkType.TEXT, todayText(), 0.02f, aspect)) },
        )
        // w = 0.03/aspect makes the mark square in pixels. With aspect 0.707 on a 707×1000 px box,
        // w is 0.0424 (30 px) and h is 0.03 (30 px).
        ToolButton(
            "\u2713",
            stringResource(R.string.pe_check),
            onClick = { place(Mark(MarkType.CHECK, 0f, 0f, 0.03f / aspect, 0.03f)) },
        )
        ToolButton(
            "\u2717",
            stringResource(R.string.pe_cross),
            onClick = { place(Mark(MarkType.CROSS, 0f, 0f, 0.03f / aspect, 0.03f)) },
        )
        Box {
            ToolButton(stringResource(R.string.pe_stamp) + " \u25be", onClick = { stampMenu = true })
            DropdownMenu(expanded = stampMenu, onDismissRequest = { stampMenu = false }) {
                // Taken when the menu content composes, so the date and done, seen and paid stamps
                // show the current day.
                val today = todayText()
                val pick: (String) -> Unit = { text ->
                    stampMenu = false
                    place(PageEdit.sizedText(MarkType.STAMP, text, 0.022f, aspect))
                }
                val received = stringResource(R.string.pe_stamp_received, today)
                val done = stringResource(R.string.pe_stamp_done)
                val seen = stringResource(R.string.pe_stamp_seen)
                val paid = stringResource(R.string.pe_stamp_paid)
                val copy = stringResource(R.string.pe_stamp_copy)
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.pe_stamp_received_item)) },
                    onClick = { pick(received) },
                )
                // The done, seen and paid stamps put the date on a second line. The copy stamp has
                // no date, and the received text embeds it through its format string.
                DropdownMenuItem(text = { Text(done) }, onClick = { pick(done + "\n" + today) })
                DropdownMenuItem(text = { Text(seen) }, onClick = { pick(seen + "\n" + today) })
                DropdownMenuItem(text = { Text(paid) }, onClick = { pick(paid + "\n" + today) })
                DropdownMenuItem(text = { Text(copy) }, onClick = { pick(copy) })
                // Closes the menu and opens the text dialog with type STAMP instead of placing a
                // mark directly.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.pe_stamp_own)) },
                    onClick = {
                        stampMenu = false
                        askText = MarkType.STAMP
                    },
                )
            }
        }
        // Pen and redact toggle off on a second press. Switching clears the selection, because
        // handles show only with no tool active.
        ToolButton(
            stringResource(R.string.pe_pen),
            selected = tool == Tool.PEN,
            onClick = {
                tool = if (tool == Tool.PEN) Tool.NONE else Tool.PEN
                selected = -1
            },
        )
        ToolButton(
            stringResource(R.string.pe_redact),
            selected = tool == Tool.REDACT,
            onClick = {
                tool = if (tool == Tool.REDACT) Tool.NONE else Tool.REDACT
                selected = -1
            },
        )
        // The selection is cleared because the restored mark list may no longer have a mark at
        // that index.
        ToolButton(
            stringResource(R.string.pe_undo),
            enabled = canUndo,
            onClick = {
                onUndo()
                selected = -1
            },
        )
    }

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // Layouts at least 840dp wide put the tools in a 220dp side column; narrower ones use a
        // horizontally scrolling row above the page.
        val wide = maxWidth >= 840.dp
        val canvasArea = @Composable { m: Modifier ->
            BoxWithConstraints(m.padding(8.dp), contentAlignment = Alignment.Center) {
                // Seite so groß wie möglich im Seitenverhältnis einpassen
                val w = min(maxWidth.value, maxHeight.value * aspect)
                // Example: a 400×600dp area with aspect 0.707 gives w = min(400, 424.2) = 400dp
                // and a height of 565.8dp.
                Box(
                    Modifier
                        .size(w.dp, (w / aspect).dp)
                        .border(1.dp, MaterialTheme.colorScheme.outline),
                ) {
                    PageCanvas(bitmap, page.rot, page.marks, signature, Modifier.fillMaxSize())
                    // MarkLayer sits over the same box as PageCanvas, so its fractions and the
                    // drawn marks share one coordinate frame.
                    MarkLayer(
                        page = page,
                        tool = tool,
                        template = template,
                        selected = selected,
                        aspect = aspect,
                        onSelect = { selected = it },
                        onPlaced = { mark ->
                            onChange(page.copy(marks = page.marks + mark))
                            selected = page.marks.size
                            tool = Tool.NONE
                            template = null
                        },
                        onAdd = { mark -> onChange(page.copy(marks = page.marks + mark)) },
                        onUpdate = { i, mark ->
                            onChange(page.copy(marks = page.marks.toMutableList().apply { set(i, mark) }))
                        },
                        onRemove = { i ->
                            onChange(page.copy(marks = page.marks.toMutableList().apply { removeAt(i) }))
                            selected = -1
                        },
                        onEdit = { i -> editText = i to page.marks[i] },
                    )
                    // The spinner shows over the white page until the render arrives.
                    if (bitmap == null) {
                        CircularProgressIndicator(Modifier.align(Alignment.Center))
                    }
                }
            }
        }
        if (wide) {
            Row(Modifier.fillMaxSize()) {
                Column(
                    Modifier
                        .width(220.dp)
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState())
                        .padding(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        stringResource(R.string.pe_page, index + 1),
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        stringResource(hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    tools()
                }
                VerticalDivider()
                canvasArea(Modifier.weight(1f).fillMaxHeight())
            }
        } else {
            Column(Modifier.fillMaxSize()) {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    tools()
                }
                Text(
                    stringResource(hint),
                    Modifier.padding(horizontal = 12.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                canvasArea(Modifier.weight(1f).fillMaxWidth())
            }
        }
    }

    // Copied to a local val so the smart cast holds inside the dialog lambdas.
    val ask = askText
    if (ask != null) {
        TextInputDialog(
            title = stringResource(if (ask == MarkType.STAMP) R.string.pe_stamp_own else R.string.pe_text),
            initial = "",
            onDismiss = { askText = null },
            onOk = { t ->
                askText = null
                if (t.isNotBlank()) {
                    place(
                        PageEdit.sizedText(
                            ask,
                            t.trim(),
                            if (ask == MarkType.STAMP) 0.022f else 0.02f,
                            aspect,
                        ),
                    )
                }
            },
        )
    }

    val edit = editText
    if (edit != null) {
        // The index and mark were captured when the dialog opened and are used for the
        // replacement.
        val (i, mark) = edit
        TextInputDialog(
            title = stringResource(if (mark.type == MarkType.STAMP) R.string.pe_stamp else R.string.pe_text),
            initial = mark.text,
            onDismiss = { editText = null },
            onOk = { t ->
                editText = null
                // leerer Text entfernt die Marke
                if (t.isBlank()) {
                    onChange(page.copy(marks = page.marks.toMutableList().apply { removeAt(i) }))
                } else {
                    // PageEdit.withText builds the replacement mark from the old one, the trimmed
                    // text and the current aspect.
                    onChange(
                        page.copy(
                            marks = page.marks.toMutableList().apply {
                                set(i, PageEdit.withText(mark, t.trim(), aspect))
                            },
                        ),
                    )
                }
            },
        )
    }

    if (sigOpen) {
        SignatureDialog({ sigOpen = false }) { id ->
            sigOpen = false
            // Loaded directly rather than through the signature cache. A null bitmap places
            // nothing.
            val sig = Signatures.load(context, id) ?: return@SignatureDialog
            // Höhe aus dem Bildverhältnis, höchstens ein Fünftel der Seite
            val h = min(0.2f, sig.height * 0.35f / sig.width * aspect)
            place(
                Mark(
                    MarkType.SIGNATURE,
                    0f,
                    0f,
                    sig.width * h / sig.height / aspect,
                    h,
                    signature = id,
                ),
            )
        }
    }
}

@Composable
private fun ToolButton(
    label: String,
    description: String? = null,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The content description is added only when given, for buttons whose label is a glyph.
    var modifier: Modifier = Modifier
    if (description != null) modifier = modifier.semanticsLabel(description)

    // A selected tool gets a filled button; every other state uses the outlined style.
    if (selected) {
        Button(onClick = onClick, modifier = modifier, enabled = enabled) {
            Text(label, maxLines = 1)
        }
    } else {
        OutlinedButton(onClick = onClick, modifier = modifier, enabled = enabled) {
            Text(label, maxLines = 1)
        }
    }
}

@Composable
private fun MarkLayer(
    page: EditPage,
    tool: Tool,
    template: Mark?,
    selected: Int,
    aspect: Float,
    onSelect: (Int) -> Unit,
    onPlaced: (Mark) -> Unit,
    onAdd: (Mark) -> Unit,
    onUpdate: (Int, Mark) -> Unit,
    onRemove: (Int) -> Unit,
    onEdit: (Int) -> Unit,
) {
    // die Gesten laufen länger als eine Komposition und lesen den jeweils aktuellen Stand
    val marks by rememberUpdatedState(page.marks)
    val curTool by rememberUpdatedState(tool)
    val curTemplate by rememberUpdatedState(template)
    val curSelected by rememberUpdatedState(selected)
    val curOnPlaced by rememberUpdatedState(onPlaced)
    val curOnAdd by rememberUpdatedState(onAdd)
    val curOnUpdate by rememberUpdatedState(onUpdate)
    val curOnRemove by rememberUpdatedState(onRemove)
    val curOnEdit by rememberUpdatedState(onEdit)
    // The pen stroke is kept as page fractions while drawing and becomes a mark only when the drag
    // ends.
    var ink by remember { mutableStateOf<List<Offset>>(emptyList()) }
    // The start corner and the current corner of a redaction drag, in fractions.
    var rect by remember { mutableStateOf<Pair<Offset, Offset>?>(null) }
    // A working copy of the mark being moved or resized. It is drawn during the gesture and
    // committed through onUpdate only at the end.
    var drag by remember { mutableStateOf<Mark?>(null) }
    // Marks a drag as coming from the size handle, so the handles stay visible during that drag.
    var resizing by remember { mutableStateOf(false) }
    val selColor = MaterialTheme.colorScheme.primary
    val density = LocalDensity.current

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The box size in pixels converts pointer positions to fractions. The pointerInput blocks
        // are keyed on it and restart with new sizes.
        val boxW = constraints.maxWidth.toFloat()
        val boxH = constraints.maxHeight.toFloat()

        fun frac(p: Offset) = normalizedPos(boxW, boxH, p)

        fun hit(p: Offset): Int = marks.hitIndex(p)

        Box(
            Modifier
                .fillMaxSize()
                .pointerInput(boxW, boxH) {
                    // Double tap edits only text and stamp marks. Having onDoubleTap also makes
                    // detectTapGestures wait out the double-tap timeout before it calls onTap.
                    detectTapGestures(
                        onDoubleTap = { p ->
                            val i = hit(frac(p))
                            if (i >= 0 && marks[i].isTextLike()) {
                                curOnEdit(i)
                            }
                        },
                        onTap = { p ->
                            val f = frac(p)
                            val t = curTemplate
                            if (curTool == Tool.PLACE && t != null) {
                                // Centres the template on the tap. Example: a tap at x 0.01 with w
                                // 0.1 gives 0.01-0.05 = -0.04, clamped to 0.
                                curOnPlaced(
                                    t.copy(
                                        x = (f.x - t.w / 2f).coerceAtLeast(0f),
                                        y = (f.y - t.h / 2f).coerceAtLeast(0f),
                                    ),
                                )
                            } else if (curTool == Tool.NONE) {
                                // hit returns -1 on empty space, so a tap there clears the
                                // selection.
                                onSelect(hit(f))
                            }
                        },
                    )
                }
                .pointerInput(boxW, boxH) {
                    // Lives inside the pointerInput block, so it carries the picked index from
                    // drag start to drag end.
                    var dragIndex = -1
                    detectDragGestures(
                        onDragStart = { p ->
                            val f = frac(p)
                            when (curTool) {
                                Tool.PEN -> ink = listOf(f)
                                Tool.REDACT -> rect = f to f
                                Tool.NONE -> {
                                    // The selected mark wins if the drag starts inside it within
                                    // 0.01, even when another mark lies on top. Otherwise the
                                    // topmost mark under the finger is taken.
                                    dragIndex = if (curSelected in marks.indices &&
                                        marks[curSelected].contains(f.x, f.y, 0.01f)
                                    ) curSelected else hit(f)
                                    if (dragIndex >= 0) {
                                        onSelect(dragIndex)
                                        drag = marks[dragIndex]
                                    }
                                }
                                Tool.PLACE -> Unit
                            }
                        },
                        onDragEnd = {
                            when (curTool) {
                                // inkMark returns null for an empty stroke, so nothing is added in
                                // that case.
                                Tool.PEN -> inkMark(ink)?.let(curOnAdd)
                                // The min and abs calls normalize the rectangle, so it is the same
                                // whichever direction the drag went.
                                Tool.REDACT -> rect?.let { (a, b) ->
                                    curOnAdd(
                                        Mark(
                                            MarkType.REDACT,
                                            min(a.x, b.x),
                                            min(a.y, b.y),
                                            abs(a.x - b.x),
                                            abs(a.y - b.y),
                                        ),
                                    )
                                }
                                // Commits the moved copy at the index picked at drag start.
                                Tool.NONE -> drag?.let { curOnUpdate(dragIndex, it) }
                                Tool.PLACE -> Unit
                            }
                            ink = emptyList()
                            rect = null
                            drag = null
                        },
                        onDragCancel = {
                            ink = emptyList()
                            rect = null
                            drag = null
                        },
                    ) { change, amount ->
                        change.consume()
                        // Positions are clamped to 0..1 by normalizedPos, so strokes and redaction
                        // corners stay on the page.
                        val f = frac(change.position)
                        when (curTool) {
                            Tool.PEN -> ink = ink + f
                            Tool.REDACT -> rect = rect?.let { it.first to f }
                            // Converts the pixel delta to fractions: a 50 px drag in a 500 px wide
                            // box moves x by 0.1.
                            Tool.NONE -> drag = drag?.let {
                                it.copy(x = it.x + amount.x / boxW, y = it.y + amount.y / boxH)
                            }
                            Tool.PLACE -> Unit
                        }
                    }
                },
        )

        Canvas(Modifier.fillMaxSize()) {
            // A stroke needs at least two points to draw. Its width is 0.4% of the box width but
            // at least 2 px, so a 1000 px box draws 4 px.
            if (ink.size > 1) {
                val path = Path()
                path.moveTo(ink[0].x * size.width, ink[0].y * size.height)
                for (p in ink.drop(1)) {
                    path.lineTo(p.x * size.width, p.y * size.height)
                }
                drawPath(
                    path,
                    Color.Black,
                    style = Stroke(width = max(2f, size.width * 0.004f), cap = StrokeCap.Round),
                )
            }
            // The redaction preview is solid black, as the result will be.
            rect?.let { (a, b) ->
                drawRect(
                    Color.Black,
                    topLeft = Offset(min(a.x, b.x) * size.width, min(a.y, b.y) * size.height),
                    size = Size(abs(a.x - b.x) * size.width, abs(a.y - b.y) * size.height),
                )
            }
            // While a mark is being dragged, the dashed frame follows the working copy rather than
            // the stored mark.
            val m = drag ?: marks.getOrNull(selected)
            if (m != null && curTool == Tool.NONE) {
                drawRect(
                    selColor,
                    topLeft = Offset(m.x * size.width, m.y * size.height),
                    size = Size(m.w * size.width, m.h * size.height),
                    style = Stroke(2f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 6f))),
                )
            }
        }

        val sel = marks.getOrNull(selected)
        // The handles are hidden while a mark is moved or while another tool is active.
        if (sel != null && tool == Tool.NONE && (drag == null || resizing)) {
            // The handle size is converted to pixels so the offsets below can centre handles on
            // mark edges.
            val handle = with(density) { 28.dp.toPx() }
            // Löschknopf oben rechts an der Marke
            Box(
                Modifier
                    .offset {
                        // Centres the delete button on the mark's right edge and puts it just
                        // above the top edge. The y value is clamped at 0 so it stays inside the
                        // box.
                        IntOffset(
                            ((sel.x + sel.w) * boxW - handle / 2f).roundToInt(),
                            (sel.y * boxH - handle).roundToInt().coerceAtLeast(0),
                        )
                    }
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colorScheme.error)
                    .pointerInput(selected) {
                        // Keyed on selected, so the tap always removes the mark that is currently
                        // selected.
                        detectTapGestures(onTap = { curOnRemove(selected) })
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text("\u00d7", color = Color.White, fontWeight = FontWeight.Bold)
            }
            // Größengriff unten rechts
            Box(
                Modifier
                    .offset {
                        // Centres the size handle on the mark's bottom-right corner.
                        IntOffset(
                            ((sel.x + sel.w) * boxW - handle / 2f).roundToInt(),
                            ((sel.y + sel.h) * boxH - handle / 2f).roundToInt(),
                        )
                    }
                    .size(28.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(selColor)
                    .pointerInput(selected, boxW, boxH) {
                        detectDragGestures(
                            onDragStart = {
                                drag = marks.getOrNull(selected)
                                resizing = true
                            },
                            onDragEnd = {
                                drag?.let { curOnUpdate(selected, it) }
                                drag = null
                                resizing = false
                            },
                            onDragCancel = {
                                drag = null
                                resizing = false
                            },
                        ) { change, amount ->
                            change.consume()
                            // Only the width and height change, by the drag delta as fractions,
                            // with 0.01 as the floor. Example: dragging 20 px left in a 500 px box
                            // from w 0.03 gives 0.03-0.04, which becomes 0.01.
                            drag = drag?.let {
                                it.copy(
                                    w = (it.w + amount.x / boxW).coerceAtLeast(0.01f),
                                    h = (it.h + amount.y / boxH).coerceAtLeast(0.01f),
                                )
                            }
                        }
                    },
            )
        }
    }
}

/** Pixel in Seitenanteile 0..1. */
internal fun normalizedPos(wPx: Float, hPx: Float, p: Offset) = Offset((p.x / wPx).coerceIn(0f, 1f), (p.y / hPx).coerceIn(0f, 1f))

/** Oberste Marke unter dem Punkt, -1 wenn keine. */
internal fun List<Mark>.hitIndex(p: Offset): Int = indices.reversed().firstOrNull { this[it].contains(p.x, p.y, 0.01f) } ?: -1

/** Text und Stempel lassen sich per Doppeltipp bearbeiten. */
internal fun Mark.isTextLike(): Boolean = type == MarkType.TEXT || type == MarkType.STAMP

/** Freihand-Strich als Marke: Punkte relativ zur Hülle, reine Tipper bekommen eine Mindestgröße. */
internal fun inkMark(points: List<Offset>): Mark? {
    // An empty stroke yields no mark.
    if (points.isEmpty()) return null
    var minX = points.minOf { it.x }
    var maxX = points.maxOf { it.x }
    var minY = points.minOf { it.y }
    var maxY = points.maxOf { it.y }
    // A tap or a straight line has a near-zero extent on one axis. Widening it to 0.004 avoids
    // dividing by zero below: a single point at 0.5 becomes 0.498..0.502 and normalizes to 0.5.
    if (maxX - minX < 0.004f) {
        minX -= 0.002f
        maxX += 0.002f
    }
    if (maxY - minY < 0.004f) {
        minY -= 0.002f
        maxY += 0.002f
    }
    val w = maxX - minX
    val h = maxY - minY
    // Stores alternating x and y values, each relative to the stroke's bounding box in 0..1, so
    // the stroke scales with the mark when it is resized.
    val flat = ArrayList<Float>(points.size * 2)
    for (p in points) {
        flat.add((p.x - minX) / w)
        flat.add((p.y - minY) / h)
    }
    return Mark(MarkType.INK, minX, minY, w, h, ink = flat)
}

@Composable
private fun TextInputDialog(
    title: String,
    initial: String,
    onDismiss: () -> Unit,
    onOk: (String) -> Unit,
) {
    // Seeded once from initial; later changes to initial do not reset the field while the dialog
    // is shown.
    var value by remember { mutableStateOf(initial) }
    // OK passes the raw value; the callers trim it and treat blank input themselves.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onOk(value) }) { Text(stringResource(R.string.fx_ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.fx_cancel)) }
        },
        title = { Text(title) },
        text = {
            Column {
                Text(
                    stringResource(R.string.pe_text_hint),
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(8.dp))
                // Input is cut to 300 characters on every change, including voice input through
                // this field.
                VoiceOutlinedTextField(
                    value = value,
                    onValueChange = { value = it.take(300) },
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = 6,
                    minLines = 2,
                )
            }
        },
    )
}
