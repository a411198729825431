/*
 * Toggles a directory entry's favorite state for a given country.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import com.obbelia.softstringsphone_pro.data.DirEntry
import com.obbelia.softstringsphone_pro.data.Favorites

/**
 * Only e.number reaches Favorites; the Boolean is toggle's own result.
 */
fun toggleFavoriteEntry(context: Context, name: String, e: DirEntry, country: String): Boolean =
    Favorites(context).toggle(name, e.number, country)
