/*
 * Refreshes two Compose states from their loaders each time the collected flow emits, reading
 * contacts first and favorites second.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Favorite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

// Reloads PC contacts, then favorites, off the main thread on every emitted tick.
private class ContactsCollector(
    private val context: Context,
    private val pcContacts: MutableState<List<DirEntry>>,
    private val favorites: MutableState<List<Favorite>>
) : FlowCollector<Long> {
    /**
     * The emitted Long is ignored; only the arrival of an emission triggers the reload.
     */
    override suspend fun emit(value: Long) {
        pcContacts.value = withContext(Dispatchers.IO) { loadPcContacts(context) }
        // Starts only after the contact load has finished and been stored, so the two loads never
        // overlap; if the first load throws, this line is skipped and favorites keep their old
        // value.
        favorites.value = withContext(Dispatchers.IO) { loadFavorites(context) }
    }
}
