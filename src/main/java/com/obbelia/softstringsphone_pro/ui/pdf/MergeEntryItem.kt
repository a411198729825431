package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** One row of the merge list, on its own surface. */
class MergeEntryItem(
    private val items: List<MergeEntry>,
    private val entries: SnapshotStateList<MergeEntry>,
    private val busy: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The entry is read from items, while the row's edits go to entries.
        val entry = items[index]
        Surface(shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant) {
            MergeRowContent(index, entry, entries, busy)()
        }
    }
}
