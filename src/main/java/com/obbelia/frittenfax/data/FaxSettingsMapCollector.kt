/*
 * Bridges raw Preferences from an upstream flow to a downstream collector that expects
 * FaxSettingsData.
 */
package com.obbelia.frittenfax.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** Mappt die Roh-Preferences einzeln in FaxSettingsData. */
class FaxSettingsMapCollector(
    private val collector: FlowCollector<FaxSettingsData>,
    private val settings: FaxSettings
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Suspends until the downstream collector has handled the converted value.
        collector.emit(settings.toSettings(value))
    }
}
