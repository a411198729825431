/*
 * Combines several number sources, namely favorites, call history, PC and shared phone books from
 * FaxBridge, and device contacts when permitted, to name a caller or decide whether a number
 * counts as known. pcContacts builds the merged PC list that nameFor passes to Directory.nameFor
 * with the other sources. isKnown tries direct checks first and falls back to nameFor. Every
 * lookup passes the same country from SettingsStore.
 */
package com.obbelia.softstringsphone_pro.data

import android.content.Context
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.softstringsphone_pro.R

/**
 * Zentrale Quellen-Kombination für Rufnummern-Erkennung.
 */
object ContactLookup {

    /** PC-Kontakte plus geteilte Telefonbücher, zusammengeführt. */
    fun pcContacts(context: Context): List<DirEntry> {
        val pc = FaxBridge.pcContacts(context)
        // The lambda returns the company for the i-th pair; indices line up because the pairs are
        // mapped from pc in order.
        val own = Directory.fromPc(
            pc.map { it.name to it.number }
        ) { i -> pc[i].company }
        val shared = FaxBridge.sharedContacts(context)
        // Without shared books the own list is returned without merging.
        if (shared.isEmpty()) return own
        // Freigabe-Kennzeichnung und Firma als Such-Partner; leere und dem Namen gleiche Teile entfallen.
        val sharedLabel = context.getString(R.string.tab_pc_contacts)
        // For a shared contact with a blank company, or a company equal to its name, only the
        // label remains; with a distinct company the result is label, " · ", company.
        val fromShared = Directory.fromShared(
            shared.map { it.name to it.number }
        ) { i ->
            listOf(sharedLabel, shared[i].company)
                .filter { p -> p.isNotBlank() && p != shared[i].name }
                .joinToString(" · ")
        }
        return Directory.pcList(own, fromShared, SettingsStore.countryOf(context))
    }

    /** Der Name zu einer Nummer — leer, wenn keine der Quellen die Nummer kennt. */
    fun nameFor(context: Context, number: String): String {
        // Blank numbers and strings with '@' return "" without opening any source.
        if (number.isBlank() || number.contains('@')) return ""
        return try {
            val country = SettingsStore.countryOf(context)
            val all = buildList {
                add(Directory.fromFavorites(Favorites(context).load()))
                add(Directory.fromHistory(CallHistory(context).load()))
                add(pcContacts(context))
                // Device contacts are read only when the permission is granted.
                if (PhoneContacts.hasPermission(context)) {
                    add(Directory.fromDevice(PhoneContacts.load(context, country)))
                }
            }
            // Any exception from a source yields "", so callers see a failure like an unknown
            // number.
            Directory.nameFor(number, all, country)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Ist die Nummer bekannt?
     * Quellen: bekannte Nummern, Schnellwahl, zuletzt persönlich erreicht, Name bekannt.
     */
    fun isKnown(context: Context, number: String): Boolean {
        if (number.isBlank() || number.contains('@')) return false
        val country = SettingsStore.countryOf(context)
        // The checks run in this order so that nameFor, which loads every source, runs only when
        // the direct ones fail.
        if (KnownNumbers.contains(context, number, country)) return true
        if (Directory.isFavorite(number, Favorites(context).load(), country)) return true
        // A number that gives no key for this country skips the history and name checks and counts
        // as unknown.
        val key = Numbers.key(number, country) ?: return false
        // Only connected, unblocked calls count; a blocked call from the same number does not make
        // it known.
        val reachedPersonally = CallHistory(context).load().any { e ->
            e.connected && !e.blocked && Numbers.key(e.number, country) == key
        }
        if (reachedPersonally) return true
        return nameFor(context, number).isNotBlank()
    }
}
