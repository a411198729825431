/*
 * Maps a lazy-list index to the content type computed for the recipient at that index.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.Recipient

private class RecipientListContentType(
    private val contentType: (Recipient) -> Any?,
    private val items: List<Recipient>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
