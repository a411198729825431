/*
 * Draws one contacts-tab row for a list index and puts a divider below it. The row shows the
 * contact, its favorite status from the recipient book, and whether its number is chosen. Picking
 * goes through contactPickAction with the draft and onPicked, and starring calls onStar with the
 * contact. Both handlers are remembered against their inputs, so the row gets the same lambdas
 * until the draft, the contact or a callback changes.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obbelia.frittenfax.data.ContactNumber
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.send.SendDraft

private class ContactsTabItemContent(
    private val items: List<ContactNumber>,
    private val book: RecipientBook,
    private val isChosen: (String) -> Boolean,
    private val draft: SendDraft,
    private val onPicked: () -> Unit,
    private val onStar: (ContactNumber) -> Unit
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        it: LazyItemScope, index: Int
    ) {
        val number = items[index]
        // Favorite status is looked up in the book by the number string alone, not read from the
        // contact.
        val isFavorite = book.isFavorite(number.number)
        // Contacts without a name are shown by their number
        RecipientRow(
            number.name.ifBlank { number.number },
            "${number.number} · ${number.typeLabel}",
            isChosen(number.number),
            isFavorite,
            remember(draft, number, onPicked) { contactPickAction(draft, number, onPicked) },
            remember(onStar, number) { { onStar(number) } })
        HorizontalDivider()
    }
}
