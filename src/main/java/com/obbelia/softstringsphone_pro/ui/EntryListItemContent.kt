/*
 * Renders one entry-list row per index. It looks up the entry, works out its favorite status for
 * the country, binds each callback to that entry, and draws EntryRow and then a divider. Callbacks
 * that are not given stay null when passed on.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Directory
import com.obbelia.softstringsphone_pro.data.Favorite

/**
 * Content of one row of the entry list: the [EntryRow] with its remembered actions and an
 * inset divider below it. The notes action is only offered for entries with notes and a call id.
 */
internal class EntryListItemContent(
    private val items: List<DirEntry>,
    private val favorites: List<Favorite>,
    private val country: String,
    private val onCall: (DirEntry) -> Unit,
    private val onLongPress: (DirEntry) -> Unit,
    private val onStar: (DirEntry) -> Unit,
    private val onNotes: ((DirEntry) -> Unit)?,
    private val onMore: ((DirEntry) -> Unit)?,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val e = items[index]

        // Favorite status is recomputed on every composition from the number, the favorites and
        // the country.
        val fav = Directory.isFavorite(e.number, favorites, country)
        // Keying remember on both the callback and the entry keeps the same lambda across
        // recompositions and creates a new one when either changes.
        val onCallE: () -> Unit = remember(onCall, e) { { onCall(e) } }

        val onLongE: () -> Unit = remember(onLongPress, e) { { onLongPress(e) } }

        val onStarE: () -> Unit = remember(onStar, e) { { onStar(e) } }

        // If hasNotes is true but callId is 0L, onNotesE is null even when onNotes is given.
        val onNotesE: (() -> Unit)? = onNotes?.takeIf { e.hasNotes && e.callId != 0L }
            ?.let { nv -> remember(nv, e) { { nv(e) } } }
        val onMoreE: (() -> Unit)? = onMore?.let { mv -> remember(mv, e) { { mv(e) } } }
        EntryRow(e, fav, country, onCallE, onLongE, onStarE, onNotesE, onMoreE)
        // A divider is drawn after every row, including the last.
        HorizontalDivider(
            modifier = Modifier.padding(start = 72.dp),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
        )
    }
}
