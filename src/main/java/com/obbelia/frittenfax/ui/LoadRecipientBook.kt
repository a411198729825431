/*
 * Suspend loader that returns the RecipientBook read from the given RecipientStore; the scope
 * argument is unused.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.data.RecipientStore
import kotlinx.coroutines.CoroutineScope

private class LoadRecipientBook(private val store: RecipientStore) : suspend (CoroutineScope) -> RecipientBook {
    override suspend fun invoke(scope: CoroutineScope): RecipientBook = store.load()
}
