/*
 * Gathers every field of the settings screen into one FaxSettingsData, sanitizes and stores it,
 * then writes the stored values back into the screen's states and raises the saved flag. The
 * caller supplies defaults, which are used when a numeric text field does not parse. The function
 * suspends while showSaved runs on the IO dispatcher.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Saves every field — fax settings and cover identity alike. */
internal suspend fun saveSettings(
    defaults: FaxSettingsData,
    store: FaxSettings,
    ident: MutableState<String>,
    header: MutableState<String>,
    calling: MutableState<String>,
    testNumber: MutableState<String>,
    controller: MutableState<String>,
    retries: MutableState<String>,
    delay: MutableState<String>,
    ecm: MutableState<Boolean>,
    maxSpeed: MutableIntState,
    country: MutableState<String>,
    prefix: MutableState<String>,
    coverCompany: MutableState<String>,
    coverFooter: MutableState<String>,
    report: MutableState<Boolean>,
    reportContent: MutableState<String>,
    monitor: MutableState<Boolean>,
    receive: MutableState<Boolean>,
    context: Context,
    saved: MutableState<Boolean>,
) {
    // Arguments are positional, so their order must match the FaxSettingsData constructor. For
    // example, a retries entry of "x" gives null from toIntOrNull, so defaults.retries is used
    // instead.
    var data = FaxSettingsData(
        ident.value,
        header.value,
        calling.value,
        testNumber.value,
        controller.value.toIntOrNull() ?: defaults.controller,
        retries.value.toIntOrNull() ?: defaults.retries,
        delay.value.toIntOrNull() ?: defaults.retryDelayMinutes,
        ecm.value,
        maxSpeed.intValue,
        country.value,
        prefix.value,
        coverCompany.value,
        coverFooter.value,
        report.value,
        reportContent.value,
        monitor.value,
        receive.value,
    ).sanitized()
    store.save(data)
    withContext(Dispatchers.IO) { showSaved(context) }
    // Write back what was actually stored.
    ident.value = data.ident
    header.value = data.header
    calling.value = data.callingNumber
    testNumber.value = data.testNumber
    // Numbers go back as text, so a blank or invalid entry reappears as the value that was
    // actually stored.
    controller.value = data.controller.toString()
    retries.value = data.retries.toString()
    delay.value = data.retryDelayMinutes.toString()
    country.value = data.countryCode
    prefix.value = data.dialPrefix
    // Set last, so the flag is raised only after the screen shows the stored values.
    saved.value = true
}
