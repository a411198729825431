package com.obbelia.begleiter

import org.json.JSONArray
import org.json.JSONObject

/**
 * The pairing with a PC running the companion program: its id and name, where it was last found,
 * when it last answered and what it last said of itself.
 */
data class PcPairing(
    val pcId: String,
    val pcName: String,
    val addresses: List<String>,
    val port: Int,
    val lastSeen: Long = 0,
    val status: CompanionStatus? = null,
) {
    val host: String get() = addresses.firstOrNull().orEmpty()

    /** Whether the PC's edition offers [feature], as its last status said. */
    fun offers(feature: String): Boolean = status?.features?.contains(feature) == true

    fun toJson(): JSONObject = JSONObject().put("pcId", pcId).put("pcName", pcName)
        .put("addresses", JSONArray(addresses)).put("port", port).put("lastSeen", lastSeen)
        .put("status", status?.toJson())

    companion object {
        fun parse(o: JSONObject): PcPairing {
            val a = o.optJSONArray("addresses") ?: JSONArray()
            return PcPairing(
                o.getString("pcId"), o.optString("pcName"), (0 until a.length()).map { a.getString(it) },
                o.getInt("port"), o.optLong("lastSeen"), o.optJSONObject("status")?.let { CompanionStatus.parse(it) },
            )
        }
    }
}

/** Whether the paired PC answers. */
enum class PcReach { CHECKING, UNREACHABLE, READY }
