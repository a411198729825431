/*
 * Moves the entry at i one place earlier, directly in the shared snapshot list. i must be at least
 * 1.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class MergeMoveUp(private val entries: SnapshotStateList<MergeEntry>, private val i: Int) : () -> Unit {
    override fun invoke() {
        entries.add(i - 1, entries.removeAt(i))
    }
}
