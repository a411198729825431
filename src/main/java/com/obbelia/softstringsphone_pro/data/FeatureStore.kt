package com.obbelia.softstringsphone_pro.data

import android.content.Context

/** The switches of the optional features (the settings' feature pages). */
class FeatureStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("features", Context.MODE_PRIVATE)
    private val secrets = SecretStore(context)

    /** The switches as stored; off where never set. */
    fun load(): Features = Features(
        screeningBlockOnBox = prefs.getBoolean("screening_block_box", false),
        broadcast = prefs.getBoolean("broadcast", false),
        broadcastPackage = prefs.getString("broadcast_package", "")!!,
        webhookUrl = prefs.getString("webhook_url", "")!!,
        webhookSecret = secrets.load("webhook_secret"),
        crmUrl = prefs.getString("crm_url", "")!!,
    )

    fun save(f: Features) {
        prefs.edit()
            .putBoolean("screening_block_box", f.screeningBlockOnBox)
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
