package com.obbelia.frittenfax.data

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/**
 * Absender-Profile (Name, Rufnummer, Kopfzeile, Kennung, Deckblatt),
 * gespeichert als JSON-Datei in den App-Dateien.
 */
object SenderProfiles {

    /** Höchstzahl gespeicherter Profile. */
    const val MAX = 20

    private fun file(context: Context) =
        java.io.File(context.filesDir, "sender_profiles.json")

    /** Alle gespeicherten Profile.
     *
     * Fehlt die Datei oder ist sie unlesbar, ist die Liste leer. */
    fun list(context: Context): List<SenderProfile> {
        // Reading or parsing errors give an empty list. The next save then writes a file holding
        // only that profile.
        val array = runCatching {
            JSONArray(file(context).readText())
        }.getOrNull() ?: return emptyList()
        return (0 until array.length()).mapNotNull { i ->
            val o = array.optJSONObject(i) ?: return@mapNotNull null
            // Entries without an id are dropped, because get, save and delete all match by id.
            if (o.optString("id").isBlank()) return@mapNotNull null
            SenderProfile(
                id = o.optString("id"),
                name = o.optString("name"),
                callingNumber = o.optString("calling"),
                header = o.optString("header"),
                ident = o.optString("ident"),
                coverProfile = o.optString("cover"),
            )
        }
    }

    fun get(context: Context, id: String): SenderProfile? {
        // A blank id never matches, even if a stored entry had one.
        if (id.isBlank()) return null
        return list(context).firstOrNull { it.id == id }
    }

    private fun write(context: Context, profiles: List<SenderProfile>) {
        val array = JSONArray()
        profiles.forEach { p ->
            array.put(
                JSONObject()
                    .put("id", p.id)
                    .put("name", p.name)
                    .put("calling", p.callingNumber)
                    .put("header", p.header)
                    .put("ident", p.ident)
                    .put("cover", p.coverProfile)
            )
        }
        // The whole file is rewritten with the full list each time.
        file(context).writeText(array.toString())
    }

    /**
     * Säubert Kennung, Kopfzeile und Rufnummer wie die Fax-Einstellungen,
     * kürzt den Namen auf 40 Zeichen und vergibt bei leerer id eine neue.
     */
    fun clean(p: SenderProfile): SenderProfile {
        val personal = FaxSettingsData(
            ident = p.ident,
            header = p.header,
            callingNumber = p.callingNumber,
        ).sanitized()
        return p.copy(
            id = p.id.ifBlank {
                // The dashes are removed from a random UUID, then the first 10 hex characters are
                // kept.
                java.util.UUID.randomUUID().toString().replace("-", "").take(10)
            },
            name = p.name.trim().take(40),
            ident = personal.ident,
            header = personal.header,
            callingNumber = personal.callingNumber,
        )
    }

    /**
     * Speichert ein Profil (legt es an oder ersetzt es nach der stabilen
     * id). `null` wenn die Grenze [MAX] vorher greift.
     */
    fun save(context: Context, profile: SenderProfile): SenderProfile? {
        // Cleaning comes before the lookup, so a blank id gets a fresh id and is always added as a
        // new profile.
        val p = clean(profile)
        val current = list(context)
        val exists = current.any { it.id == p.id }
        // The limit only stops new ids. Replacing an existing profile still works at MAX.
        if (!exists && current.size >= MAX) return null
        // A replaced profile keeps its position in the list.
        val next = if (exists) current.map { if (it.id == p.id) p else it }
        else current + p
        write(context, next)
        return p
    }

    fun delete(context: Context, id: String) {
        // An unknown id rewrites the list unchanged.
        write(context, list(context).filter { it.id != id })
    }

    fun clear(context: Context) {
        file(context).delete()
    }
}

/**
 * Legt die Absenderangaben ueber den aktiven Faxstand: nur nicht-leere Werte ueberschreiben die
 * Grundeinstellung, ein leerer Wert gilt als "nicht angegeben" und faellt auf den Grundwert zurueck.
 * Der Rest des Stands bleibt unveraendert.
 */
fun FaxSettingsData.withSender(ident: String, header: String, callingNumber: String): FaxSettingsData = copy(
    ident = if (ident.isBlank()) this.ident else ident,
    header = if (header.isBlank()) this.header else header,
    callingNumber = if (callingNumber.isBlank()) this.callingNumber else callingNumber
)
