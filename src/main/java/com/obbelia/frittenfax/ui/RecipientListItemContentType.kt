/*
 * Turns a per-recipient content-type function into an index lookup over the captured list, passing
 * null results through.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.Recipient

private class RecipientListItemContentType(
    private val contentType: ((Recipient) -> Any?), private val items: List<Recipient>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
