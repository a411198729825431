/*
 * Click action that passes its stored recipient to the onPick callback.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.Recipient

internal class RecipientPickAction(
    private val onPick: (Recipient) -> Unit,
    private val r: Recipient,
) : () -> Unit {
    override fun invoke() {
        onPick(r)
    }
}
