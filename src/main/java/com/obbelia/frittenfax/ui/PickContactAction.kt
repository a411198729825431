/*
 * Click action that adds the contact's number and name to the draft, then calls onPicked when it
 * is not null.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.ContactNumber
import com.obbelia.frittenfax.send.SendDraft

internal class PickContactAction(
    private val draft: SendDraft,
    private val c: ContactNumber,
    private val onPicked: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        draft.addRecipient(c.number, c.name)
        onPicked?.invoke()
    }
}
