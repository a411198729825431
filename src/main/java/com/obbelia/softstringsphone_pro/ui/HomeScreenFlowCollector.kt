/*
 * Keeps two Compose states in step with storage by reloading both on every upstream signal.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Favorite
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Each time the flow emits, reloads the phone contacts into [pcContactsState] and then the
 * favorites into [favoritesState], both read on the IO dispatcher. The emitted value is ignored.
 */
internal suspend fun Flow<Pair<Long, Long>>.collectInEffect(
    context: Context,
    pcContactsState: MutableState<List<DirEntry>>,
    favoritesState: MutableState<List<Favorite>>,
) {
    // collect handles emissions one at a time and suspends until the flow completes or the calling
    // coroutine is cancelled.
    collect {
        // Contacts are assigned before the favorites load, so observers can briefly see new
        // contacts with old favorites.
        pcContactsState.value = withContext(Dispatchers.IO) { context.loadPcContacts() }
        favoritesState.value = withContext(Dispatchers.IO) { context.loadFavorites() }
    }
}
