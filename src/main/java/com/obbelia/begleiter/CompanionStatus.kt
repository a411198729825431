package com.obbelia.begleiter

import org.json.JSONArray
import org.json.JSONObject

/**
 * The PC's answer to `status`: its name, edition and version, the protocol it speaks, whether it is
 * sending a fax, how many received faxes are new, and the features its edition offers.
 */
class CompanionStatus(
    val name: String,
    val edition: String,
    val version: String,
    val protocol: Int,
    val faxRunning: Boolean,
    val newReceived: Int?,
    val features: Set<String>,
) {
    fun toJson(): JSONObject = JSONObject().put("name", name).put("edition", edition).put("version", version)
        .put("protocol", protocol).put("faxRunning", faxRunning).put("newReceived", newReceived)
        .put("features", JSONArray(features.toList()))

    companion object {
        fun parse(o: JSONObject): CompanionStatus {
            val f = o.optJSONArray("features") ?: JSONArray()
            return CompanionStatus(
                o.optString("name"), o.optString("edition"), o.optString("version"), o.optInt("protocol", 1),
                o.optBoolean("faxRunning"), if (o.has("newReceived")) o.optInt("newReceived") else null,
                (0 until f.length()).map { f.getString(it) }.toSet(),
            )
        }
    }
}
