/*
 * Reads and writes the mail preferences in the app's shared DataStore. Simple settings each have
 * their own key, while templates, recent addresses and the forward log are each stored as one JSON
 * string that is read whole and written back whole. Every read takes a single snapshot with
 * first() and does not keep collecting. Edits for the settings, the mail app, the hint and
 * clearing come from edit functions defined outside this class.
 */
package com.obbelia.frittenfax.mail

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.obbelia.frittenfax.data.appDataStore
import com.obbelia.frittenfax.mail.dismissHint as dismissHintEdit
import com.obbelia.frittenfax.mail.setMailApp as setMailAppEdit
import com.obbelia.frittenfax.mail.setUseMailApp as setUseMailAppEdit
import java.util.UUID
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

/**
 * Die Vorlieben für Mails (Absender, Signatur, Hinweistext, Mail-App, Vorlagen, zuletzt genutzte
 * Adressen, Weiterleitungen), im DataStore der App ([appDataStore]) unter den Schlüsseln unten.
 */
class MailPrefs(context: Context) {
    /**
     * Taking the application context means the instance never holds on to a shorter-lived context
     * passed in.
     */
    private val store = context.applicationContext.appDataStore

    suspend fun load(): MailPreferences {
        val p = store.data.first()
        // Each missing key falls back to the matching default of an empty MailPreferences, so a
        // fresh install loads blanks and false.
        val d = MailPreferences()
        return MailPreferences(
            senderName = p[SENDER_NAME] ?: d.senderName,
            signature = p[SIGNATURE] ?: d.signature,
            noticeByDefault = p[NOTICE_DEFAULT] ?: d.noticeByDefault,
            noticeText = p[NOTICE_TEXT] ?: d.noticeText,
            copyToSelf = p[COPY_SELF] ?: d.copyToSelf,
            replyTo = p[REPLY_TO] ?: d.replyTo,
            useMailApp = p[USE_APP] ?: d.useMailApp,
            mailApp = p[MAIL_APP] ?: d.mailApp,
        )
    }

    suspend fun save(m: MailPreferences) {
        store.edit(savePrefs(m))
    }

    /**
     * The top-level edit is imported under another name because this method's own name would
     * otherwise shadow it. A null package is stored as an empty string.
     */
    suspend fun setMailApp(packageName: String?) {
        store.edit(setMailAppEdit(packageName.orEmpty()))
    }

    suspend fun setUseMailApp(on: Boolean) {
        store.edit(setUseMailAppEdit(on))
    }

    suspend fun dismissHint() {
        store.edit(dismissHintEdit)
    }

    suspend fun hintDone(): Boolean = store.data.first()[HINT_DONE] ?: false

    suspend fun templates(): List<MailTemplate> {
        // A missing entry reads as an empty array. Each object must contain id and name, while
        // subject and body default to empty.
        val arr = JSONArray(store.data.first()[TEMPLATES] ?: "[]")
        return List(arr.length()) { i ->
            arr.getJSONObject(i).let { MailTemplate(it.getString("id"), it.getString("name"), it.optString("subject"), it.optString("body")) }
        }
    }

    suspend fun addTemplate(name: String, subject: String, body: String) {
        // Reads the list, appends an entry with a random UUID and writes the whole list back. Only
        // the name is trimmed.
        saveTemplates(templates() + MailTemplate(UUID.randomUUID().toString(), name.trim(), subject, body))
    }

    suspend fun removeTemplate(id: String) {
        // An unknown id leaves the list unchanged, but the list is still written back.
        saveTemplates(templates().filterNot { it.id == id })
    }

    suspend fun deleteTemplate(t: MailTemplate) = removeTemplate(t.id)

    private suspend fun saveTemplates(list: List<MailTemplate>) {
        val arr = JSONArray()
        list.forEach { arr.put(JSONObject().put("id", it.id).put("name", it.name).put("subject", it.subject).put("body", it.body)) }
        store.edit { it[TEMPLATES] = arr.toString() }
    }

    /** Die zuletzt genutzten Adressen, neueste zuerst. */
    suspend fun recents(): List<MailAddress> {
        // Uses the format of MailAddress.toJson, and an absent key gives an empty list.
        val arr = JSONArray(store.data.first()[RECENTS] ?: "[]")
        return List(arr.length()) { MailAddress.fromJson(arr.getJSONObject(it)) }
    }

    /** Nimmt die Empfänger einer verschickten Mail vorn in die zuletzt genutzten Adressen auf. */
    suspend fun remember(addresses: List<MailAddress>) {
        // The new recipients are passed first; order and any limit come from
        // RecentAddresses.merge.
        val merged = RecentAddresses.merge(addresses, recents())
        store.edit(rememberRecents(JSONArray().apply { merged.forEach { put(it.toJson()) } }))
    }

    /** Ausgang der Weiterleitungen je Fax. */
    suspend fun forwardLog(): Map<String, ForwardState> {
        // Each key of the stored object becomes a map key, and a missing ok, time or error reads
        // as false, 0 or empty.
        val o = JSONObject(store.data.first()[FORWARD_LOG] ?: "{}")
        return o.keys().asSequence().associateWith { key ->
            o.getJSONObject(key).let { ForwardState(it.optBoolean("ok"), it.optLong("time"), it.optString("error")) }
        }
    }

    /** Entfernt alle Mail-Vorlieben ([clearPrefs]). */
    suspend fun clear() {
        store.edit(clearPrefs)
    }

    companion object {
        /**
         * These key names are what is stored on the device, so renaming one leaves the existing
         * value behind under the old name.
         */
        val SENDER_NAME = stringPreferencesKey("mail_sender_name")
        val SIGNATURE = stringPreferencesKey("mail_signature")
        val NOTICE_TEXT = stringPreferencesKey("mail_notice_text")
        val REPLY_TO = stringPreferencesKey("mail_reply_to")
        val MAIL_APP = stringPreferencesKey("mail_app")
        val TEMPLATES = stringPreferencesKey("mail_templates")
        val RECENTS = stringPreferencesKey("mail_recents")
        val FORWARD_LOG = stringPreferencesKey("mail_forward_log")
        val NOTICE_DEFAULT = booleanPreferencesKey("mail_notice_default")
        val COPY_SELF = booleanPreferencesKey("mail_copy_self")
        val USE_APP = booleanPreferencesKey("mail_use_app")
        val HINT_DONE = booleanPreferencesKey("mail_hint_done")
        /** Wann zuletzt auf eine gescheiterte Weiterleitung hingewiesen wurde. */
        val FORWARD_NOTICE = longPreferencesKey("mail_forward_notice")
    }
}
