package com.obbelia.softstringsphone_pro.data

import android.content.Context
import com.obbelia.softstringsphone_pro.features.TranscriptPolicy

/** The switches of the optional features (the settings' feature pages). */
class FeatureStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("features", Context.MODE_PRIVATE)
    private val secrets = SecretStore(context)

    /** The switches as stored; off where never set. */
    fun load(): Features = Features(
        screeningBlockOnBox = prefs.getBoolean("screening_block_box", false),
        screening = runCatching { ScreeningMode.valueOf(prefs.getString("screening", "")!!) }.getOrDefault(ScreeningMode.OFF),
        screeningOwner = prefs.getString("screening_owner", "")!!,
        screeningKeyGate = prefs.getBoolean("screening_key_gate", false),
        screeningRejectSpam = prefs.getBoolean("screening_reject_spam", false),
        captions = prefs.getBoolean("captions", false),
        captionEngine = runCatching { CaptionEngine.valueOf(prefs.getString("caption_engine", "")!!) }.getOrDefault(CaptionEngine.SYSTEM),
        captionLanguage = prefs.getString("caption_language", "")!!,
        translateTo = prefs.getString("translate_to", "")!!,
        saveNotes = prefs.getBoolean("save_notes", true),
        notesRetentionDays = prefs.getInt("notes_retention_days", TranscriptPolicy.DEFAULT_RETENTION_DAYS),
        announce = prefs.getBoolean("announce", false),
        keyConsent = prefs.getBoolean("key_consent", true),
        broadcast = prefs.getBoolean("broadcast", false),
        broadcastPackage = prefs.getString("broadcast_package", "")!!,
        webhookUrl = prefs.getString("webhook_url", "")!!,
        webhookSecret = secrets.load("webhook_secret"),
        crmUrl = prefs.getString("crm_url", "")!!,
    )

    fun save(f: Features) {
        prefs.edit()
            .putBoolean("screening_block_box", f.screeningBlockOnBox)
            .putString("screening", f.screening.name)
            .putString("screening_owner", f.screeningOwner.trim())
            .putBoolean("screening_key_gate", f.screeningKeyGate)
            .putBoolean("screening_reject_spam", f.screeningRejectSpam)
            .putBoolean("captions", f.captions)
            .putString("caption_engine", f.captionEngine.name)
            .putString("caption_language", f.captionLanguage)
            .putString("translate_to", f.translateTo)
            .putBoolean("save_notes", f.saveNotes)
            .putInt("notes_retention_days", f.notesRetentionDays)
            .putBoolean("announce", f.announce)
            .putBoolean("key_consent", f.keyConsent)
            .putBoolean("broadcast", f.broadcast)
            .putString("broadcast_package", f.broadcastPackage.trim())
            .putString("webhook_url", f.webhookUrl.trim())
            .putString("crm_url", f.crmUrl.trim())
            .apply()
        secrets.save("webhook_secret", f.webhookSecret)
    }

    fun clear() {
        prefs.edit().clear().apply()
        secrets.remove("webhook_secret")
    }

    companion object {
        fun current(context: Context): Features = FeatureStore(context).load()
    }
}

/** The stored feature switches. */
data class Features(
    /** Call screening: a number the user blocks goes into the box's call barring list too. */
    val screeningBlockOnBox: Boolean = false,
    /** Call screening: which incoming calls the assistant answers first (unknown or hidden numbers). */
    val screening: ScreeningMode = ScreeningMode.OFF,
    /** Call screening: the name the assistant answers for. */
    val screeningOwner: String = "",
    /** Call screening: the caller is put through only after pressing 1. */
    val screeningKeyGate: Boolean = false,
    /** Call screening: a call judged spam is ended with the spam announcement. */
    val screeningRejectSpam: Boolean = false,
    /** Audio: live captions of the other side during calls. */
    val captions: Boolean = false,
    val captionEngine: CaptionEngine = CaptionEngine.SYSTEM,
    /** The language spoken in calls; blank for the app's language. */
    val captionLanguage: String = "",
    /** The language the captions are translated into; blank for none. */
    val translateTo: String = "",
    /** The transcript and its notes are kept with the call. */
    val saveNotes: Boolean = true,
    /** How long notes are kept (one of [TranscriptPolicy.RETENTION_DAYS], 0 without limit). */
    val notesRetentionDays: Int = TranscriptPolicy.DEFAULT_RETENTION_DAYS,
    /** The other side hears that the call is transcribed, even where no notes are kept. */
    val announce: Boolean = false,
    /** Before transcribing, the other side is asked to agree with key 1. */
    val keyConsent: Boolean = true,
    /** Interfaces: other apps hear of each call as a broadcast, to [broadcastPackage] only unless
     *  it is blank (then to every app). */
    val broadcast: Boolean = false,
    val broadcastPackage: String = "",
    /** Interfaces: each call is posted to [webhookUrl], signed with [webhookSecret] when one is set. */
    val webhookUrl: String = "",
    val webhookSecret: String = "",
    /** Interfaces: the CRM page for a caller; {number_e164}, {number} and {name} are filled in. */
    val crmUrl: String = "",
)

/** Which incoming calls the call screening answers first. */
enum class ScreeningMode { OFF, UNKNOWN, HIDDEN }
