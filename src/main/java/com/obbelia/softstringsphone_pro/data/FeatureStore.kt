package com.obbelia.softstringsphone_pro.data

import android.content.Context

/** The switches of the optional features (the settings' feature pages). */
class FeatureStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("features", Context.MODE_PRIVATE)

    fun clear() {
        prefs.edit().clear().apply()
    }
}
