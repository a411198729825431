/*
 * Click callback that hands an inbox entry's fax to actions.onOpenFax when invoked.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.InboxEntry

internal class HomeContentInboxAction(
    private val actions: HomeActions,
    private val entry: InboxEntry,
) : Function0<Unit> {
    override fun invoke() { actions.onOpenFax(entry.fax) }
}
