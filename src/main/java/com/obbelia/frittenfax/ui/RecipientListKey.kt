/*
 * Maps a lazy-list index to the key computed for the recipient at that index.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.Recipient

private class RecipientListKey(
    private val key: (Recipient) -> Any,
    private val items: List<Recipient>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
