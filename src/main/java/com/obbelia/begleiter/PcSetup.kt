package com.obbelia.begleiter

import org.json.JSONObject

/** The setup the PC holds: the FRITZ!Box login (when it has one) and the fax ident and header. */
class PcSetup(
    val host: String,
    val user: String,
    val password: String,
    val ident: String,
    val header: String,
) {
    val hasBox: Boolean get() = host.isNotBlank()

    companion object {
        fun parse(o: JSONObject): PcSetup {
            val box = o.optJSONObject("box") ?: JSONObject()
            return PcSetup(
                box.optString("host"), box.optString("user"), box.optString("password"),
                o.optString("ident"), o.optString("header"),
            )
        }
    }
}
