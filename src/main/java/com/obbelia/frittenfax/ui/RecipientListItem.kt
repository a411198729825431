/*
 * Renders one row of a lazy recipient list by index. It passes the recipient's title, a subtitle,
 * chosen and favorite flags and remembered pick and star actions to RecipientRow, followed by a
 * divider.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obbelia.frittenfax.data.Recipient

private class RecipientListItem(
    private val items: List<Recipient>,
    private val isChosen: (String) -> Boolean,
    private val onPick: (Recipient) -> Unit,
    private val onStar: (Recipient) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val r = items[index]
        val title = r.title
        // The number appears as a subtitle only when a name exists; with a blank name the subtitle
        // is empty.
        val sub = if (r.name.isNotBlank()) r.number else ""
        RecipientRow(
            title,
            sub,
            isChosen(r.number),
            r.favorite,
            remember(onPick, r) { RecipientPickAction(onPick, r) },
            remember(onStar, r) { RecipientStarAction(onStar, r) },
        )
        androidx.compose.material3.HorizontalDivider()
    }
}
