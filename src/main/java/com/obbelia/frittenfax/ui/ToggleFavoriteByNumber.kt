package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.RecipientStore

/** Toggles the favorite flag of the recipient with the given number. */
internal suspend fun toggleFavoriteByNumber(
    store: RecipientStore, number: String, name: String
) {
    // Takes the number and name directly, for callers without a Recipient.
    store.update { it.toggleFavorite(number, name) }
}
