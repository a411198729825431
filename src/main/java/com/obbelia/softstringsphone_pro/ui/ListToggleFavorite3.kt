/*
 * Captures a coroutine scope, context, contact sources, country and the favorites MutableState
 * once; each invocation passes them unchanged with the given DirEntry to toggleFavorite and
 * returns its result.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Favorite
import kotlinx.coroutines.CoroutineScope

private class ListToggleFavorite3(private val scope: CoroutineScope, private val context: Context, private val contactSources: List<List<DirEntry>>, private val country: String, private val favorites: MutableState<List<Favorite>>) : (DirEntry) -> Unit {
    override fun invoke(entry: DirEntry) = toggleFavorite(scope, context, contactSources, country, favorites, entry)
}
