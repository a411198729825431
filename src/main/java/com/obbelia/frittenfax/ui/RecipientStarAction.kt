/*
 * Click action that passes its stored recipient to the onStar callback.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.Recipient

internal class RecipientStarAction(
    private val onStar: (Recipient) -> Unit,
    private val r: Recipient,
) : () -> Unit {
    override fun invoke() {
        onStar(r)
    }
}
