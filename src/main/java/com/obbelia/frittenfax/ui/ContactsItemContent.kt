/*
 * Renders one row of a lazy contacts list by index. It looks up the contact, asks the recipient
 * book whether that number is a favorite, and passes a title, a subtitle, chosen and favorite
 * flags and two remembered click actions to RecipientRow, followed by a divider.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obbelia.frittenfax.data.ContactNumber
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.send.SendDraft

private class ContactsItemContent(
    private val items: List<ContactNumber>,
    private val book: RecipientBook,
    private val isChosen: (String) -> Boolean,
    private val draft: SendDraft,
    private val onPicked: (() -> Unit)?,
    private val onStar: (String, String?) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val c = items[index]
        val fav = book.isFavorite(c.number)
        // A contact with a blank name uses its number as the title instead.
        val title = c.name.ifBlank { c.number }
        val sub = "${c.number} · ${c.typeLabel}"
        RecipientRow(
            title,
            sub,
            isChosen(c.number),
            fav,
            remember(draft, c, onPicked) { PickContactAction(draft, c, onPicked) },
            remember(onStar, c) { StarContactAction(onStar, c) },
        )
        androidx.compose.material3.HorizontalDivider()
    }
}
