/*
 * Turns several call and contact sources into one common DirEntry list and merges them for
 * dial-pad suggestions and name lookups. Each from-function maps one source type and keeps its
 * order. pcList, suggestions, nameFor and isFavorite compare numbers by the key from Numbers.key,
 * and all but nameFor use the raw number text when no key comes back. filter narrows a list by
 * typed digits and free text, and suggestions runs it over prioritized sources. The object holds
 * no state, so the functions can be called in any order.
 */
package com.obbelia.softstringsphone_pro.data

import com.obbelia.softstringsphone_pro.fritzbox.BoxContact
import com.obbelia.frittenfax.fritzbox.CallEntry

/**
 * Wandelt Quellen (Verlauf, Box-Anrufliste, Box-Telefonbuch, Geräte-Kontakte, Favoriten,
 * PC- und geteilte Kontakte) in einheitliche [DirEntry]-Listen um und führt sie für die
 * Wähltastatur-Vorschläge zusammen.
 */
object Directory {

    /** Eigener Verlauf → Verzeichnis (Reihenfolge bleibt). */
    fun fromHistory(list: List<HistoryEntry>): List<DirEntry> = list
        .map { h ->
            val kind = when {
                // The order of the cases matters: an incoming call that did not connect falls to
                // HISTORY_MISSED, and an outgoing call that did not connect falls to
                // HISTORY_FAILED.
                h.incoming && h.connected -> EntryKind.HISTORY_IN
                h.incoming -> EntryKind.HISTORY_MISSED
                h.connected -> EntryKind.HISTORY_OK
                else -> EntryKind.HISTORY_FAILED
            }
            // The arguments are positional, so they must stay in the order of the DirEntry
            // constructor; history entries always get an empty sub and isFax false.
            DirEntry(h.name, h.number, "", kind, h.at, h.durationMs, false, h.callId, h.hasNotes, h.blocked)
        }

    /** Box-Anrufliste → Verlauf (Reihenfolge wie die Liste). Ohne Nummer werden Zeilen verworfen. */
    fun fromBoxCalls(list: List<CallEntry>): List<DirEntry> = list
        .filter { it.number.isNotBlank() }
        .map { c ->
            val kind = when (c.type) {
                // Every other call type, including outgoing calls, falls through to BOX_OUT.
                CallEntry.Type.INCOMING -> EntryKind.BOX_IN
                CallEntry.Type.MISSED -> EntryKind.BOX_MISSED
                CallEntry.Type.REJECTED -> EntryKind.BOX_REJECTED
                else -> EntryKind.BOX_OUT
            }
            // Datum und Dauer kommen vorformatiert ins sub-Feld, nicht als `at`.
            val durationPart = c.duration.takeIf { it.isNotBlank() && it != "0:00" }
            // A blank duration or "0:00" is dropped and listOfNotNull skips a null date, so a call
            // lasting 1:05 gets "date · 1:05" and a zero-length call gets only the date. at and
            // durationMs are not set here.
            DirEntry(
                name = c.name, number = c.number,
                sub = listOfNotNull(c.date, durationPart).joinToString(" · "),
                kind = kind, isFax = c.isFaxDevice
            )
        }

    /**
     * Box-Telefonbuch → Kontakte. [typeLabel] übersetzt den Rohtyp in einen Anzeigetext.
     */
    fun fromBoxPhonebook(list: List<BoxContact>, typeLabel: (String) -> String): List<DirEntry> =
        list.map { c ->
            DirEntry(
                name = c.name, number = c.number, sub = typeLabel(c.type),
                kind = EntryKind.CONTACT_BOX, isFax = c.isFax,
                boxUid = c.uniqueId, boxBook = c.bookId, type = c.type
            )
        }

    /** Geräte-Telefonbuch → Kontakte. */
    fun fromDevice(list: List<DeviceContact>): List<DirEntry> =
        list.map { c ->
            DirEntry(name = c.name, number = c.number, sub = c.typeLabel,
                kind = EntryKind.CONTACT_PHONE, isFax = c.isFax)
        }

    /** Favoriten → Verzeichnis (Reihenfolge bleibt).  */
    fun fromFavorites(list: List<Favorite>): List<DirEntry> =
        list.map { DirEntry(name = it.name, number = it.number, sub = "", kind = EntryKind.FAVORITE) }

    /**
     * PC-Kontakte (Name, Nummer) → Verzeichnis.
     * Optionaler [company]-Lookup (Index → Firma) liefert den Untertitel.
     */
    fun fromPc(list: List<Pair<String, String>>,
               company: (Int) -> String = { "" }): List<DirEntry> =
        list.mapIndexed { i, (name, number) ->
            DirEntry(name = name, number = number, sub = company(i), kind = EntryKind.CONTACT_PC)
        }

    /** Geteilte Kontakte (Name, Nummer) → Verzeichnis; [detail] liefert den Untertitel. */
    fun fromShared(list: List<Pair<String, String>>,
                   detail: (Int) -> String = { "" }): List<DirEntry> =
        list.mapIndexed { i, (name, number) ->
            DirEntry(name = name, number = number, sub = detail(i), kind = EntryKind.CONTACT_SHARED)
        }

    /**
     * PC-Kontakte = selbst eingetragene + von anderen geteilte. Geteilte Kontakte, deren
     * Nummer schon unter den eigenen steht, entfallen. Alphabetisch nach Name (sonst Nummer),
     * bei Gleichstand PC-Kontakte zuerst.
     */
    fun pcList(own: List<DirEntry>, shared: List<DirEntry>,
               country: String = "49"): List<DirEntry> {
        // With no shared entries, own comes back in its given order, without the sort below.
        if (shared.isEmpty()) return own
        // Unparseable numbers fall back to their raw text, so they still match, but only by
        // identical spelling.
        val taken = own.map { Numbers.key(it.number, country) ?: it.number }.toHashSet()
        val extra = shared.filter { (Numbers.key(it.number, country) ?: it.number) !in taken }
        // false sorts before true, so on equal names a CONTACT_PC entry comes before a shared one.
        // Duplicates within own are kept.
        return (own + extra).sortedWith(
            compareBy({ it.name.ifBlank { it.number }.lowercase() }, { it.kind != EntryKind.CONTACT_PC }))
    }

    /**
     * Filtert ein Verzeichnis für Tastatur-Eingabe (Ziffern) UND/ODER Namenssuche.
     * [typed] = laufende Ziffern, [search] = Klartext-Suche nach Name und Nummer.
     * Beide wirken zusammen (Schnittmenge).
     */
    fun filter(list: List<DirEntry>, typed: String, search: String = ""): List<DirEntry> {
        // A blank search leaves only the digit match. The number check compares digits only and
        // runs only if the query has a digit, so "12-34" matches number "030 1234" through "1234".
        val q = search.trim()
        return list.filter { e ->
            Numbers.matches(typed, e.name, e.number) && (q.isEmpty()
                || e.name.contains(q, ignoreCase = true)
                || (q.any { it.isDigit() } && e.number.filter(Char::isDigit).contains(q.filter(Char::isDigit))))
        }
    }

    /**
     * Quellen zusammenführen und gegen die getippte Eingabe [typed] filtern, **dedupliziert**
     * (gleiche Nummer → nur der erste Treffer) und auf [max] gedeckelt. Enthält die Eingabe
     * keine Ziffer, kommt nichts zurück. Die Reihenfolge in [sources] entscheidet, welche
     * Quelle bei Duplikaten "gewinnt".
     */
    fun suggestions(sources: List<List<DirEntry>>, typed: String, country: String = "49",
                    max: Int = 50): List<DirEntry> {
        // Ohne Ziffern gibt es keinen Vorschlagsmodus.
        if (typed.none { it.isDigit() }) return emptyList()
        // seen spans all sources, so an entry from an earlier list hides one with the same key in
        // a later list.
        val seen = HashSet<String>()
        val out = ArrayList<DirEntry>()
        for (list in sources) {
            for (e in filter(list, typed)) {
                val k = Numbers.key(e.number, country) ?: e.number
                if (seen.add(k)) out += e
                // The check runs after each entry, even a skipped duplicate, so the result stops
                // at max entries. With max of 0 or less, one entry still comes back when any
                // matches.
                if (out.size >= max) return out
            }
        }
        return out
    }

    /** Kontaktname zu einer Nummer (Abgleich per kanonischem Schlüssel) — "" wenn keiner da. */
    fun nameFor(number: String, sources: List<List<DirEntry>>, country: String = "49"): String {
        // Unlike isFavorite, a number without a key yields "" at once, and entries whose own key
        // is null never match.
        val k = Numbers.key(number, country) ?: return ""
        // Entries with a blank name are skipped, so a later source can still supply the name.
        return sources.firstNotNullOfOrNull { list ->
            list.firstOrNull { it.name.isNotBlank() && Numbers.key(it.number, country) == k }
        }?.name.orEmpty()
    }

    /** Ist [number] schon als Favorit abgelegt? (Abgleich per kanonischem Schlüssel.) */
    fun isFavorite(number: String, favorites: List<Favorite>, country: String = "49"): Boolean {
        // Both sides fall back to the raw number, so numbers without a key match only when spelled
        // identically.
        val k = Numbers.key(number, country) ?: number
        return favorites.any { (Numbers.key(it.number, country) ?: it.number) == k }
    }
}
