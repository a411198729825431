package com.obbelia.begleiter

/** Where and as whom the phone talks to its paired PC. */
class CompanionTarget(
    val pcId: String,
    val deviceId: String,
    val deviceKey: ByteArray,
    val addresses: List<String>,
    val port: Int,
)
