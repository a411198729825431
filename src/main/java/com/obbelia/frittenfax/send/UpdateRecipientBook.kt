/*
 * Records the numbers of newly built fax jobs in the recipient store, naming each one through
 * shared contacts when the store applies the update.
 */
package com.obbelia.frittenfax.send

import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.data.SharedContactsStore

/**
 * Marks each job's number as recently used in the recipient book, under the name the shared
 * contacts give it, and returns the updated book.
 */
internal fun updateRecipientBook(
    sharedStore: SharedContactsStore,
    store: RecipientStore,
    jobs: List<FaxJob>
): RecipientBook {
    // Loaded once, outside the update lambda, so every job in the batch is named from the same
    // snapshot.
    val shared = sharedStore.load()
    // The clock is read per job, so timestamps within one batch can differ slightly, and a number
    // repeated across jobs is marked once per job.
    return store.update { b ->
        jobs.forEach { j ->
            b.markUsed(j.displayNumber, SharedContacts.usedName(shared, j.displayNumber, j.recipientName), System.currentTimeMillis())
        }
    }
}
