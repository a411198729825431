/*
 * Click action that passes the contact's number and name to the onStar callback.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.ContactNumber

internal class StarContactAction(
    private val onStar: (String, String?) -> Unit,
    private val c: ContactNumber,
) : () -> Unit {
    override fun invoke() {
        onStar(c.number, c.name)
    }
}
