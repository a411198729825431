/*
 * Maps a lazy-list index to the key computed for the contact at that index.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.ContactNumber

private class ContactsItemKey(
    private val key: (ContactNumber) -> Any,
    private val items: List<ContactNumber>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
