/*
 * Presents a Preferences flow as a flow of FaxSettingsData; each collect call starts a fresh
 * collection of the source.
 */
package com.obbelia.frittenfax.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow, der die Roh-Preferences einzeln in FaxSettingsData mappt. */
class FaxSettingsMappedFlow(
    private val source: Flow<Preferences>,
    private val settings: FaxSettings
) : Flow<FaxSettingsData> {

    override suspend fun collect(collector: FlowCollector<FaxSettingsData>) {
        // Conversion happens per element, through FaxSettingsMapCollector wrapping the caller's
        // collector.
        source.collect(FaxSettingsMapCollector(collector, settings))
    }
}
