package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.data.Favorite
import com.obbelia.softstringsphone_pro.data.Favorites

/** The current favorites, read on the caller's dispatcher. */
internal fun Context.loadFavorites(): List<Favorite> = Favorites(this).load()
