/*
 * Adds one list row per shared contact, each followed by a divider. Tapping a row adds the
 * contact's number and name to the send draft and then runs onPicked if one was given. The star
 * action hands the entry back to the caller through onStar.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.remember
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.send.SendDraft

internal fun LazyListScope.sharedTabItems(
    items: List<SharedContacts.Entry>,
    isChosen: (String) -> Boolean,
    book: RecipientBook,
    draft: SendDraft,
    onPicked: (() -> Unit)?,
    onStar: (SharedContacts.Entry) -> Unit,
) {
    items(items) { e ->
        // Number and company as subtitle, skipping blanks and repeats of the name
        val subtitle = listOf(e.number, e.company)
            .filter { it.isNotBlank() && it != e.name }
            .joinToString(" \u00b7 ")
        // Chosen and favorite state are looked up by number. The click lambdas are remembered so
        // recomposition reuses them until the draft, the entry or a callback changes.
        RecipientRow(
            e.name,
            subtitle,
            isChosen(e.number),
            book.isFavorite(e.number),
            remember(draft, e, onPicked) {
                {
                    draft.addRecipient(e.number, e.name)
                    onPicked?.invoke()
                }
            },
            remember(onStar, e) { { onStar(e) } },
        )
        HorizontalDivider()
    }
}
