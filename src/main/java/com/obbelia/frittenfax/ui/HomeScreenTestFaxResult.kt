/*
 * Runs TestFax.queue with the current settings value and turns anything it throws into NO_NUMBER
 * instead of letting it propagate.
 */
package com.obbelia.frittenfax.ui

internal fun homeScreenTestFax(
    context: android.content.Context,
    settings: androidx.compose.runtime.State<com.obbelia.frittenfax.data.FaxSettingsData>,
): com.obbelia.frittenfax.send.TestFax.Result = runCatching {
    com.obbelia.frittenfax.send.TestFax.queue(
        context,
        settings.value,
    )
}.getOrDefault(com.obbelia.frittenfax.send.TestFax.Result.NO_NUMBER)
