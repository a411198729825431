package com.obbelia.frittenfax.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/** Preferences-DataStore der App. */
val Context.appDataStore by preferencesDataStore(name = "frittenfax")
