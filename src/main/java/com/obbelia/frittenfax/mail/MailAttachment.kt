package com.obbelia.frittenfax.mail

import org.json.JSONObject

/**
 * Eine Anlage einer Mail: [file] ist der Dateiname im Ordner des Auftrags ([MailOutbox.dir]),
 * [name] der Name, unter dem sie verschickt wird.
 */
data class MailAttachment(
    val file: String,
    val name: String,
    val mime: String,
    val size: Long,
    val pages: Int = 0,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("file", file).put("name", name).put("mime", mime).put("size", size).put("pages", pages)

    companion object {
        fun fromJson(o: JSONObject) = MailAttachment(
            file = o.getString("file"),
            name = o.optString("name", o.getString("file")),
            mime = o.optString("mime", "application/octet-stream"),
            size = o.optLong("size"),
            pages = o.optInt("pages"),
        )
    }
}
