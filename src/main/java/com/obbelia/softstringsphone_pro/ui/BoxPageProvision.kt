package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.MutableState

import com.obbelia.softstringsphone_pro.fritzbox.BoxAutomation
import com.obbelia.softstringsphone_pro.fritzbox.IpPhoneProvisioner
import com.obbelia.softstringsphone_pro.fritzbox.ProvisionResult
import com.obbelia.softstringsphone_pro.fritzbox.SecondFactor

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Provision this phone as an IP phone on the box. A second-factor challenge is posted to
 * [second] on [scope] so the view can prompt for it; [cancelSecond] tells the provisioner
 * to give up.
 */
internal suspend fun boxPageProvision(
    box: BoxAutomation,
    installId: String,
    name: String,
    outgoing: MutableState<String>,
    scope: CoroutineScope,
    second: MutableState<SecondFactor?>,
    cancelSecond: AtomicBoolean,
): ProvisionResult = IpPhoneProvisioner(box, "ssp-pro-$installId", name).provision(
    outgoing.value,
    { factor ->
        scope.launch { boxPageSecondFactorLauncher(second, factor) }
    },
    { cancelSecond.get() },
)
