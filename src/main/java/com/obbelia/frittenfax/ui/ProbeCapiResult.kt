package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.capi.CapiProbe
import com.obbelia.frittenfax.capi.CapiProbeResult
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.demo.DemoMode

/** Probes the CAPI controller from the settings on the box's host; demo mode gets a canned result. */
internal suspend fun probeCapi(controller: FaxListController): CapiProbeResult = if (DemoMode.isDemo(controller.creds)) DemoMode.probe() else CapiProbe.run(
    controller.creds.host,
    FaxSettings(controller.context).load().controller,
)
