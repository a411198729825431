package com.obbelia.frittenfax.mail

import org.json.JSONObject

/** Eine Mail-Adresse mit ihrem Klarnamen (leer, wenn keiner bekannt ist). */
data class MailAddress(val address: String, val name: String = "") {
    fun toJson(): JSONObject = JSONObject().put("address", address).put("name", name)

    companion object {
        fun fromJson(o: JSONObject) = MailAddress(o.getString("address"), o.optString("name"))

        /** "Name <a@b.de>, c@d.de" oder durch Strichpunkt getrennt; ohne @ bleibt nichts. */
        fun parseList(text: String): List<MailAddress> = text.split(',', ';', '\n').mapNotNull { part ->
            val p = part.trim()
            val open = p.lastIndexOf('<')
            val address = if (open >= 0) p.substring(open + 1).substringBefore('>').trim() else p
            val name = if (open > 0) p.substring(0, open).trim().trim('"') else ""
            if ('@' in address && address.none { it.isWhitespace() }) MailAddress(address, name) else null
        }
    }
}
