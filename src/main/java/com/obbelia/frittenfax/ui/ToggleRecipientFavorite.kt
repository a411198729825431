/*
 * Flips a contact's favorite mark inside a single store update. When the toggle returns true, the
 * contact's number, name, company and note are also written into the book.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.ContactNumber
import com.obbelia.frittenfax.data.RecipientStore
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.toggleRecipientFavorite(store: RecipientStore, number: ContactNumber) {
    store.update { book ->
        if (book.toggleFavorite(number.number, number.name)) {
            book.upsert(
                number.number,
                number.name,
                company = number.company,
                note = number.note,
            )
        }
    }
}
