package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.lazy.b
import androidx.compose.material3.g0
import androidx.compose.material3.h1
import androidx.compose.runtime.h
import androidx.compose.runtime.snapshots.a
import androidx.compose.runtime.y

/** Per-entry row composition lambda for `itemsIndexed`. */
class MergeEntryItem(
    private val items: List<MergeEntry>,
    private val entries: a<MergeEntry>,
    private val busy: y<Boolean>,
) : (b, Int, androidx.compose.runtime.g, Int) -> Unit {
    override fun invoke(
        `$this$itemsIndexed`: b,
        index: Int,
        `$composer`: androidx.compose.runtime.g,
        `$changed`: Int,
    ) {
        h.d(`$composer`, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        var `$dirty` = if ((`$changed` and 6) == 0) `$changed` or (if (`$composer`.V(`$this$itemsIndexed`)) 4 else 2) else `$changed`
        if ((`$changed` and 48) == 0) {
            `$dirty` = `$dirty` or (if (`$composer`.h(index)) 32 else 16)
        }
        if (`$composer`.C((`$dirty` and 147) != 146, `$dirty` and 1)) {
            if (h.c()) {
                h.h(2039820996, `$dirty`, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            // The entry is read from items, while the row's edits go to entries. The index must be
            // valid for items.
            val entry = items[index]
            `$composer`.W(437564641)
            h.d(`$composer`, "CN(i,e)*363@19046L6,363@19083L11,363@19113L1848,363@19016L1945:PdfDialogs.kt#wqs91p")
            // Each row gets its own MergeRowContent holding its index, its entry, and the shared
            // entries list and busy flag, so all rows edit the same list.
            h1.a(null, g0.a.c(`$composer`, g0.b).c(), g0.a.a(`$composer`, g0.b).t(), 0L, 0.0f, 0.0f, null, androidx.compose.runtime.internal.b.c(63953572, true, MergeRowContent(index, entry, entries, busy), `$composer`, 54), `$composer`, 12582912, 121)
            `$composer`.K()
            if (h.c()) {
                h.g()
            }
        } else {
            `$composer`.z()
        }
    }
}
