package com.obbelia.begleiter

/** The companion client keeps to the local network by the app's own rules. */
typealias LocalNetwork = com.obbelia.softstringsphone_pro.phone.LocalNetwork
