/*
 * Draws one saved-recipient row for a list index, using the recipient's stored title and favorite
 * flag, and puts a divider below it. Pick and star handlers are remembered against the recipient
 * and the callback, so the row gets the same lambdas until either changes.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obbelia.frittenfax.data.Recipient

private class RecipientListItemContent(
    private val items: List<Recipient>,
    private val isChosen: (String) -> Boolean,
    private val onPick: (Recipient) -> Unit,
    private val onStar: (Recipient) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        it: LazyItemScope, index: Int
    ) {
        // The index must lie within the list captured when this object was built.
        val r = items[index]
        // The number is only shown as detail when the title is a name
        RecipientRow(
            r.title,
            if (r.name.isNotBlank()) r.number else "",
            isChosen(r.number),
            r.favorite,
            remember(onPick, r) { { onPick(r) } },
            remember(onStar, r) { { onStar(r) } }
        )
        HorizontalDivider()
    }
}
