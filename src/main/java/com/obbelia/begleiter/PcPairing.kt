package com.obbelia.begleiter

/** The pairing with a PC running the companion program. */
data class PcPairing(val pcName: String)
