package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.Recipient
import com.obbelia.frittenfax.data.RecipientStore

/** Toggles the favorite flag of the given recipient. */
internal suspend fun toggleRecipientFavoriteAgain(
    store: RecipientStore,
    recipient: Recipient
) {
    // Performs the same store update as toggleRecipientFavorite, passing only number and name.
    store.update { it.toggleFavorite(recipient.number, recipient.name) }
}
