package com.obbelia.frittenfax.send

import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.data.RecipientStore

/**
 * Marks the recipient of each queued job as used, with the current time.
 */
internal class MarkJobsUsed(
    private val store: RecipientStore,
    private val jobs: List<FaxJob>,
) {
    /**
     * The clock is read once per job, so recipients marked in one batch can get slightly different
     * times.
     */
    fun update(): RecipientBook = store.update { b ->
        for (j in jobs) b.markUsed(j.displayNumber, j.recipientName, System.currentTimeMillis())
    }
}
