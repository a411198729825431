package com.obbelia.frittenfax.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.send.DraftDocument
import com.obbelia.frittenfax.ui.theme.FaxIcons
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

/** A4, height over width: the room a page takes while it renders. */
private const val A4_RATIO = 297f / 210f

/**
 * Ein Fax ansehen: seine Seiten untereinander, mit zwei Fingern zu zoomen und gezoomt zu
 * verschieben; antworten, bearbeiten und weiterleiten, teilen, speichern, mailen, den Absender
 * anrufen und an die PDF-Werkzeuge geben.
 */
@Composable
fun FaxViewScreen(
    credentials: FritzCredentials,
    fax: FaxFile,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    onEdit: (File) -> Unit = {},
    onReply: (File) -> Unit = {},
    onCall: (() -> Unit)? = null,
    onToPdf: ((File) -> Unit)? = null,
    onMail: ((File) -> Unit)? = null,
) {
    val context = LocalContext.current.applicationContext
    var loaded by remember(fax) { mutableStateOf<Pair<File, PdfPages>?>(null) }
    var error by remember(fax) { mutableStateOf<String?>(null) }
    LaunchedEffect(fax) {
        try {
            loaded = FaxLoader(context, credentials, fax)(this)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error = describeError(context, e)
        }
    }
    // The pages stay open while they show and close when the fax changes or the view leaves.
    DisposableEffect(loaded) { OpenedPagesDisposable(loaded?.second) }
    val saveAs = rememberSaveAs()
    var menu by remember { mutableStateOf(false) }

    Column(modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(4.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onClose) { FaxIcon(FaxIcons.close, stringResource(R.string.fx_close)) }
            HeaderTitle(context.faxViewTitle(fax), Modifier.weight(1f))
            if (onCall != null) {
                IconButton(onClick = onCall) { FaxIcon(FaxIcons.phone, stringResource(R.string.fax_action_call)) }
            }
            val file = loaded?.first
            if (file != null) {
                Box {
                    IconButton(onClick = { menu = true }) {
                        FaxIcon(Icons.Filled.MoreVert, stringResource(R.string.more_actions))
                    }
                    DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                        fun item(label: Int, action: () -> Unit) = @Composable {
                            DropdownMenuItem({ Text(stringResource(label)) }, { menu = false; action() })
                        }
                        item(R.string.fax_action_reply) { onReply(file) }()
                        item(R.string.fax_action_forward) { onEdit(file) }()
                        item(R.string.share) { sharePdf(context, file) }()
                        item(R.string.save_as) {
                            val pages = loaded?.second?.pageCount ?: 0
                            saveAs(DraftDocument(file, faxDisplayName(context, fax.name) + ".pdf", true, pages))
                        }()
                        if (onMail != null) item(R.string.mail_action) { onMail(file) }()
                        if (onToPdf != null) item(R.string.fax_action_to_pdf) { onToPdf(file) }()
                    }
                }
            }
        }
        val pages = loaded?.second
        when {
            error != null -> Box(Modifier.padding(24.dp)) { HintText(error.orEmpty(), MaterialTheme.colorScheme.error) }
            pages == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            else -> ZoomablePages(pages)
        }
    }
}

/** The pages, zoomed (1 to 5 times) and moved together by two fingers, or by one once zoomed. */
@Composable
private fun ZoomablePages(pages: PdfPages) {
    val scale = remember { mutableFloatStateOf(1f) }
    val boxSize = remember { mutableStateOf(IntSize.Zero) }
    val offset = remember { mutableStateOf(Offset.Zero) }
    val handler = remember {
        FaxPageZoomPanHandler(scale, boxSize, offset) { wanted, newScale ->
            // The enlarged content may move until its edge reaches the box's edge, no further.
            val maxX = boxSize.value.width * (newScale - 1) / 2
            val maxY = boxSize.value.height * (newScale - 1) / 2
            Offset(wanted.x.coerceIn(-maxX, maxX), wanted.y.coerceIn(-maxY, maxY))
        }
    }
    Box(
        Modifier.fillMaxSize().clipToBounds()
            .onSizeChanged { boxSize.value = it }
            .pointerInput(handler) { awaitEachGesture { with(handler) { invoke() } } },
    ) {
        LazyColumn(
            Modifier.fillMaxSize().graphicsLayer {
                scaleX = scale.floatValue
                scaleY = scale.floatValue
                translationX = offset.value.x
                translationY = offset.value.y
            },
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            items(pages.pageCount) { index -> FaxPage(pages, index) }
        }
    }
}

@Composable
private fun FaxPage(pages: PdfPages, index: Int) {
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        val widthPx = with(LocalDensity.current) { maxWidth.roundToPx() }
        var rendered by remember(pages, index, widthPx) { mutableStateOf(false) }
        val bitmap by produceState<android.graphics.Bitmap?>(null, pages, index, widthPx) {
            value = PageRenderer(pages, index, widthPx)(this)
            rendered = true
        }
        val description = stringResource(R.string.fax_page_description, index + 1, pages.pageCount)
        Surface(color = MaterialTheme.colorScheme.surfaceVariant) {
            val page = bitmap
            if (page != null) {
                Image(page.asImageBitmap(), description, Modifier.fillMaxWidth().aspectRatio(page.width.toFloat() / page.height))
            } else {
                Box(Modifier.fillMaxWidth().aspectRatio(1 / A4_RATIO), contentAlignment = Alignment.Center) {
                    if (rendered) HintText(stringResource(R.string.page_render_failed))
                }
            }
        }
    }
}
