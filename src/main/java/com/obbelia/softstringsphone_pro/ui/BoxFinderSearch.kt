package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import com.obbelia.softstringsphone_pro.fritzbox.BoxDiscovery
import com.obbelia.softstringsphone_pro.fritzbox.FoundBox

/** Find FRITZ!Box boxes behind the device's gateways. */
internal fun boxFinderSearch(context: Context): List<FoundBox> =
    BoxDiscovery.discover(gateways(context))
