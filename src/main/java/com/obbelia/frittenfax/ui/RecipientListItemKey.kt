/*
 * Turns a per-recipient key function into an index lookup over the captured recipient list.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.Recipient

private class RecipientListItemKey(
    private val key: ((Recipient) -> Any), private val items: List<Recipient>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
