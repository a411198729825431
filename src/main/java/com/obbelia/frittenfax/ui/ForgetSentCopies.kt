/*
 * Removes a fax box listing's sent copies from SentCopies through the controller's context, and
 * throws away any exception.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.SentCopies
import com.obbelia.frittenfax.fritzbox.FaxboxListing

/** Forgets the listing's sent copies; failures are ignored. */
internal fun forgetSentCopies(controller: FaxListController, listing: FaxboxListing) {
    runCatching { SentCopies.forget(controller.context, listing.sentCopies) }
}
