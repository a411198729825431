/*
 * Maps a lazy-list index to the content type computed for the contact at that index.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.ContactNumber

private class ContactsItemContentType(
    private val contentType: (ContactNumber) -> Any?,
    private val items: List<ContactNumber>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
