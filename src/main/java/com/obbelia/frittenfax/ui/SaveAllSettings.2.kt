/*
 * Gathers the settings screen's editable states into one FaxSettingsData, sanitizes it, stores it
 * and confirms with a short toast. Numeric text that fails to parse falls back to the supplied
 * defaults, so a bad entry never stops the save. Afterwards the cleaned text and numeric values
 * are written back into their states, so those fields show what was stored.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun saveAllSettings(
    defaults: FaxSettingsData,
    store: FaxSettings, sectionsOk: Boolean,
    identState: MutableState<String>, headerState: MutableState<String>, callingState: MutableState<String>, testNumberState: MutableState<String>,
    controllerState: MutableState<String>, retriesState: MutableState<String>, delayState: MutableState<String>, ecmState: MutableState<Boolean>, maxSpeedState: MutableFloatState,
    countryState: MutableState<String>, prefixState: MutableState<String>,
    coverCompanyState: MutableState<String>, coverFooterState: MutableState<String>,
    reportState: MutableState<Boolean>, reportContentState: MutableState<String>,
    monitorState: MutableState<Boolean>, receiveState: MutableState<Boolean>,
    context: Context, savedState: MutableState<Boolean>
) {
    // Text that is not a whole number keeps the default: a retries field of "3x" gives
    // defaults.retries, while "05" gives 5.
    val cleaned = FaxSettingsData(
        ident = identState.value, header = headerState.value, callingNumber = callingState.value, testNumber = testNumberState.value,
        controller = controllerState.value.toIntOrNull() ?: defaults.controller,
        retries = retriesState.value.toIntOrNull() ?: defaults.retries,
        retryDelayMinutes = delayState.value.toIntOrNull() ?: defaults.retryDelayMinutes,
        ecm = ecmState.value, maxSpeed = maxSpeedState.floatValue,
        countryCode = countryState.value, dialPrefix = prefixState.value,
        coverLine1 = coverCompanyState.value, coverLine2 = coverFooterState.value,
        logEnabled = reportState.value, logContent = reportContentState.value,
        monitorEnabled = monitorState.value, receiveEnabled = receiveState.value,
    ).sanitized()
    store.save(cleaned)
    // Android toasts must be shown on the main thread, so only this step switches dispatcher and
    // the rest runs on the caller's context.
    withContext(Dispatchers.Main) {
        android.widget.Toast.makeText(context, context.getString(R.string.toast_all_saved), android.widget.Toast.LENGTH_SHORT).show()
    }
    // Show the sanitised values in the text fields.
    identState.value = cleaned.ident; headerState.value = cleaned.header
    callingState.value = cleaned.callingNumber; testNumberState.value = cleaned.testNumber
    // Numbers return as their toString form, so "05" reappears as "5".
    controllerState.value = cleaned.controller.toString(); retriesState.value = cleaned.retries.toString()
    delayState.value = cleaned.retryDelayMinutes.toString()
    countryState.value = cleaned.countryCode; prefixState.value = cleaned.dialPrefix
    // Runs only after store.save returns without throwing, and copies the caller's sectionsOk
    // rather than any result of the save.
    savedState.value = sectionsOk
}
