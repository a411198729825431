package com.obbelia.frittenfax.mail

import org.json.JSONArray
import org.json.JSONObject

/** Ein Auftrag im [MailOutbox], gespeichert als job.json in seinem Ordner. */
data class MailJob(
    val id: String,
    val state: MailState = MailState.DRAFT,
    val attachments: List<MailAttachment> = emptyList(),
    val to: List<MailAddress> = emptyList(),
    val cc: List<MailAddress> = emptyList(),
    val bcc: List<MailAddress> = emptyList(),
    val subject: String = "",
    val body: String = "",
    /** Versuche des laufenden Versands. */
    val attempts: Int = 0,
    /** Der Fehler des letzten Versuchs, leer nach einem neuen Start. */
    val lastError: String = "",
    /** Warum der Versand endgültig scheiterte (FAILED) oder zuletzt scheiterte. */
    val error: String = "",
    /** Wann der Server die Mail annahm (ms), 0 vorher. */
    val sentAt: Long = 0,
    /** Zuletzt gespeichert (ms); danach richten sich Reihenfolge und Aufräumen. */
    val updated: Long = 0,
    /** Die Dateien der Anlagen sind schon entfernt, nur der Eintrag bleibt. */
    val filesRemoved: Boolean = false,
    /** Die Antwortadresse dieser Mail; leer: die aus den Vorlieben. */
    val replyTo: String = "",
    /** Frühester Versand (ms), 0: sofort. */
    val sendAt: Long = 0,
) {
    fun toJson(): JSONObject = JSONObject()
        .put("id", id)
        .put("state", state.name)
        .put("attachments", JSONArray().apply { attachments.forEach { put(it.toJson()) } })
        .put("to", addresses(to)).put("cc", addresses(cc)).put("bcc", addresses(bcc))
        .put("subject", subject).put("body", body)
        .put("error", error).put("sentAt", sentAt)
        .put("attempts", attempts)
        .put("lastError", lastError)
        .put("updated", updated)
        .put("filesRemoved", filesRemoved)
        .put("replyTo", replyTo).put("sendAt", sendAt)

    companion object {
        private fun addresses(list: List<MailAddress>) = JSONArray().apply { list.forEach { put(it.toJson()) } }

        private fun addresses(arr: JSONArray?) =
            List(arr?.length() ?: 0) { MailAddress.fromJson(arr!!.getJSONObject(it)) }

        fun fromJson(o: JSONObject): MailJob {
            val list = o.optJSONArray("attachments") ?: JSONArray()
            return MailJob(
                id = o.getString("id"),
                state = MailState.valueOf(o.getString("state")),
                attachments = List(list.length()) { MailAttachment.fromJson(list.getJSONObject(it)) },
                to = addresses(o.optJSONArray("to")),
                cc = addresses(o.optJSONArray("cc")),
                bcc = addresses(o.optJSONArray("bcc")),
                subject = o.optString("subject"),
                body = o.optString("body"),
                error = o.optString("error"),
                sentAt = o.optLong("sentAt"),
                attempts = o.optInt("attempts"),
                lastError = o.optString("lastError"),
                updated = o.optLong("updated"),
                filesRemoved = o.optBoolean("filesRemoved"),
                replyTo = o.optString("replyTo"),
                sendAt = o.optLong("sendAt"),
            )
        }
    }
}
