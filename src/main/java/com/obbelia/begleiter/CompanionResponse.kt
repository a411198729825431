package com.obbelia.begleiter

import org.json.JSONException
import org.json.JSONObject

/** A successful reply of the PC and the [host] that gave it. */
class CompanionResponse(val host: String, val port: Int, val status: Int, val body: ByteArray) {
    fun json(): JSONObject = try {
        JSONObject(String(body, Charsets.UTF_8))
    } catch (e: JSONException) {
        throw CompanionException(CompanionException.Kind.BAD_RESPONSE, status, e)
    }
}
