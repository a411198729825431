/*
 * Lays out one merge-list row from a single entry, using index both as the shown position and as
 * the position given to each button's action. The actions are built from entries and index, not
 * from entry. Reading busy.value and entries.lastIndex during composition keeps the buttons'
 * enabled states in step with that state; busy disables all three.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.AppIcon
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** Number, first page, name and page count (or "protected"), then up, down and remove. */
internal class MergeRowContent(
    private val index: Int,
    private val entry: MergeEntry,
    private val entries: SnapshotStateList<MergeEntry>,
    private val busy: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // One-based: index 0 is shown as "1.".
            Text("${index + 1}.", Modifier.width(28.dp), style = MaterialTheme.typography.bodyMedium)
            PdfThumb(entry.file, 0, Modifier.size(40.dp, 56.dp).clip(RoundedCornerShape(4.dp)))
            // weight(1f) gives this column the leftover width, so the buttons keep their size.
            Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                Text(entry.name, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
                // A page count of zero or less shows the protected label; a positive count picks
                // the plural form and fills it in.
                if (entry.pages > 0) {
                    Text(pluralStringResource(R.plurals.pdf_pages, entry.pages, entry.pages), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                } else {
                    Text(stringResource(R.string.pdf_protected), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
            // remember(index) rebuilds the handler only when index changes; entries is captured as
            // is. Enabled from the second row on, so never for index 0.
            IconButton(onClick = remember(index) { MergeMoveUp(entries, index) }, enabled = index > 0 && !busy.value) {
                AppIcon(AppIcons.chevronLeft, stringResource(R.string.pdf_up), Modifier.rotate(90f))
            }
            // Enabled up to the second-to-last row: with 3 entries lastIndex is 2, so only indices
            // 0 and 1 qualify.
            IconButton(onClick = remember(index) { MergeMoveDown(entries, index) }, enabled = index < entries.lastIndex && !busy.value) {
                AppIcon(AppIcons.chevronRight, stringResource(R.string.pdf_down), Modifier.rotate(90f))
            }
            // Allowed on every row, including the first and last, whenever busy is false.
            IconButton(onClick = remember(index) { MergeRemove(entries, index) }, enabled = !busy.value) {
                AppIcon(AppIcons.close, stringResource(R.string.pdf_remove))
            }
        }
    }
}
