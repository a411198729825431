package com.obbelia.softstringsphone_pro.ui.pdf

import android.content.Context
import android.content.res.Resources
import android.text.format.Formatter
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.pdf.PdfLibrary
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Komprimiert eine Datei im IO-Thread und meldet das Ergebnis samt neuem Stand. */
internal suspend fun compressPdfAndNotify(
    library: PdfLibrary,
    item: PdfItem,
    context: Context,
    dpi: Int,
    jpegQuality: Float,
    compressingState: MutableState<Boolean>,
    refreshState: MutableIntState,
    resources: Resources,
    sizeBefore: Long,
    actionsForState: MutableState<PdfItem?>,
    failedMessage: String,
) {
    // Any throwable from the IO block except cancellation becomes a failed result, so the
    // steps below run unless the caller was cancelled.
    val result = runCatching {
        withContext(Dispatchers.IO) { compressPdf(library, item, context, dpi, jpegQuality) }
    }.onFailure { if (it is CancellationException) throw it }
    // Cleared before branching, so the progress flag resets and the list reloads on success and
    // failure alike.
    compressingState.value = false
    refreshState.intValue = refreshState.intValue + 1
    result.onSuccess { compressed ->
        val before = Formatter.formatShortFileSize(context, sizeBefore)
        val after = Formatter.formatShortFileSize(context, compressed.length())
        context.showToast(resources.getString(R.string.pdf_compressed, before, after))
        // Later actions apply to the compressed file, not the original item.
        actionsForState.value = compressed.asPdfItem()
    }.onFailure {
        context.showToast(failedMessage)
    }
}
