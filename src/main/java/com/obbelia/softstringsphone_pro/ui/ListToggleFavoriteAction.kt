/*
 * Adapts toggleFavorite to a function taking one DirEntry, so a single handler can serve every
 * row; the coroutine scope, context, contact sources, country and shared favorites state are fixed
 * at construction and passed unchanged on each invocation.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Favorite
import kotlinx.coroutines.CoroutineScope

internal class ListToggleFavoriteAction(
    private val scope: CoroutineScope,
    private val context: Context,
    private val contactSources: List<List<DirEntry>>,
    private val country: String,
    private val favorites: MutableState<List<Favorite>>
) : (DirEntry) -> Unit {
    override fun invoke(entry: DirEntry) {
        toggleFavorite(scope, context, contactSources, country, favorites, entry)
    }
}
