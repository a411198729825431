/*
 * Turns a per-contact content-type function into an index lookup over the captured list, passing
 * null results through.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.ContactNumber

private class ContactsTabItemContentType(
    private val contentType: ((ContactNumber) -> Any?), private val items: List<ContactNumber>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
