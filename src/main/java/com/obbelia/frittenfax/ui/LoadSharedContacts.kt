/*
 * Suspends while the given store loads, then returns its shared-contact entries unchanged.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.data.SharedContactsStore
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.loadSharedContacts(sharedStore: SharedContactsStore): List<SharedContacts.Entry> =
    sharedStore.load()
