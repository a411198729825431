package com.obbelia.frittenfax.mail

import org.json.JSONArray
import org.json.JSONObject

/** Ein Auftrag im [MailOutbox], gespeichert als job.json in seinem Ordner. */
data class MailJob(
    val id: String,
    val state: MailState = MailState.DRAFT,
    val attachments: List<MailAttachment> = emptyList(),
    /** Versuche des laufenden Versands. */
    val attempts: Int = 0,
    /** Der Fehler des letzten Versuchs, leer nach einem neuen Start. */
    val lastError: String = "",
    /** Zuletzt gespeichert (ms); danach richten sich Reihenfolge und Aufräumen. */
    val updated: Long = 0,
    /** Die Dateien der Anlagen sind schon entfernt, nur der Eintrag bleibt. */
    val filesRemoved: Boolean = false,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("state", state.name)
        .put("attachments", JSONArray().apply { attachments.forEach { put(it.toJson()) } })
        .put("attempts", attempts)
        .put("lastError", lastError)
        .put("updated", updated)
        .put("filesRemoved", filesRemoved)

    companion object {
        fun fromJson(o: JSONObject): MailJob {
            val list = o.optJSONArray("attachments") ?: JSONArray()
            return MailJob(
                id = o.getString("id"),
                state = MailState.valueOf(o.getString("state")),
                attachments = List(list.length()) { MailAttachment.fromJson(list.getJSONObject(it)) },
                attempts = o.optInt("attempts"),
                lastError = o.optString("lastError"),
                updated = o.optLong("updated"),
                filesRemoved = o.optBoolean("filesRemoved"),
            )
        }
    }
}
