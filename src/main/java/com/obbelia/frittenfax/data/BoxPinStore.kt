/*
 * Keeps one pinned certificate fingerprint per box address in private shared preferences.
 */
package com.obbelia.frittenfax.data

import android.content.Context

/** Der gemerkte Zertifikats-Fingerabdruck jeder Box (nach Adresse), siehe [com.obbelia.frittenfax.fritzbox.BoxTls]. */
class BoxPinStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("frittenfax_box_pins", Context.MODE_PRIVATE)

    /**
     * The host is trimmed and lowercased, so " Fritz.Box " and "fritz.box" share one pin. Null
     * means none was saved.
     */
    fun load(host: String): String? = prefs.getString(host.trim().lowercase(), null)

    fun save(host: String, pin: String) {
        prefs.edit().putString(host.trim().lowercase(), pin).apply()
    }
}
