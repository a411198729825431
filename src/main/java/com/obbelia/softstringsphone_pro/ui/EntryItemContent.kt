/*
 * Renders one row of an entry list. It takes the entry at the given index and builds its row with
 * the favorite state and callbacks bound to that entry. It then draws a half-transparent divider,
 * inset from the start, under the row.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Directory
import com.obbelia.softstringsphone_pro.data.Favorite

/**
 * The per-item row plus its trailing hairline divider.
 */
@Composable
internal fun LazyItemScope.EntryItemContent(
    items: List<DirEntry>,
    index: Int,
    favorites: List<Favorite>,
    country: String,
    onCall: (DirEntry) -> Unit,
    onLongPress: (DirEntry) -> Unit,
    onStar: (DirEntry) -> Unit,
    onNotes: ((DirEntry) -> Unit)?,
    onMore: ((DirEntry) -> Unit)?,
) {
    // The index must lie within items, or the list lookup throws.
    val entry = items[index]
    // Each callback is wrapped so it closes over this entry; a null onMore stays null.
    EntryRow(
        entry,
        Directory.isFavorite(entry.number, favorites, country),
        country,
        { onCall(entry) },
        { onLongPress(entry) },
        { onStar(entry) },
        if (onNotes != null && entry.hasNotes && entry.callId != 0L) {
            { onNotes(entry) }
        } else {
            // The notes action is null unless a handler exists, the entry has notes and its callId
            // is nonzero.
            null
        },
        onMore?.let { m -> { m(entry) } },
    )
    HorizontalDivider(
        modifier = Modifier.padding(start = 72.dp),
        color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
    )
}
