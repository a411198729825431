package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Removes in place; an invalid i throws before any file is deleted.
 */
internal class MergeRemove(private val entries: SnapshotStateList<MergeEntry>, private val i: Int) : () -> Unit {
    override fun invoke() {
        val entry = entries.removeAt(i)
        // Temporary copies are deleted once they leave the list.
        if (entry.temp) {
            entry.file.delete()
        }
    }
}
