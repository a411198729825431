package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.MutableState

import com.obbelia.softstringsphone_pro.fritzbox.SecondFactor

/** Hand the 2FA factor to the view so it can prompt the user, or clear it with null. */
internal fun boxPageSecondFactorLauncher(second: MutableState<SecondFactor?>, factor: SecondFactor?) {
    // Writing the state recomposes readers, and null dismisses any 2FA prompt being shown.
    second.value = factor
}
