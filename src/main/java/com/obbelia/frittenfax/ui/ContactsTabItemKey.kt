/*
 * Turns a per-contact key function into an index lookup over the captured contact list.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.ContactNumber

private class ContactsTabItemKey(
    private val key: ((ContactNumber) -> Any), private val items: List<ContactNumber>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
