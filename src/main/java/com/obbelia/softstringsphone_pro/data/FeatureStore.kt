package com.obbelia.softstringsphone_pro.data

import android.content.Context

/** The switches of the optional features (the settings' feature pages). */
class FeatureStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("features", Context.MODE_PRIVATE)

    /** The switches as stored; off where never set. */
    fun load(): Features = Features(
        screeningBlockOnBox = prefs.getBoolean("screening_block_box", false),
    )

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        fun current(context: Context): Features = FeatureStore(context).load()
    }
}

/** The stored feature switches. */
data class Features(
    /** Call screening: a number the user blocks goes into the box's call barring list too. */
    val screeningBlockOnBox: Boolean = false,
)
