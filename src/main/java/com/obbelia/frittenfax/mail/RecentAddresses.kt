package com.obbelia.frittenfax.mail

/**
 * Reine Hilfslogik rund um die zuletzt verwendeten E-Mail-Adressen: Das
 * Zusammenführen alter und neuer Daten sowie das Finden passender Vorschläge
 * für eine Eingabe brauchen kein Wissen über das Speichern und kein
 * Android-Feature – deshalb leben beide als reine Funktionen hier, ohne
 * Android-Abhängigkeiten und lokal testbar.
 */
object RecentAddresses {
    const val MAX = 100

    /**
     * [fresh] neben [known] stellen, Dubletten entfernen. Ein frisch
     * geschriebener Eintrag ohne Klarnamen erbt den Namen, den [known] für
     * genau die gleiche Adresse schon kennt – solange die frische
     * Eingabe selbst leer blieb.
     *
     * Erstes Vorkommen gewinnt: [fresh] steht immer vor [known], also zuerst –
     * und gibt die Reihenfolge mit: neueste Nutzung ganz vorn.
     */
    fun merge(fresh: List<MailAddress>, known: List<MailAddress>): List<MailAddress> {
        val knownByAddress = known.associateBy { it.address.lowercase() }

        return (fresh.map { entry ->
            if (entry.name.isBlank()) {
                knownByAddress[entry.address.lowercase()] ?: entry
            } else {
                entry
            }
        } + known)
            .distinctBy { it.address.lowercase() }
            .take(MAX)
    }

    /**
     * Bis zu [limit] passende Einträge aus [known] für die Eingabe [query]:
     * per Teilstring in Adresse oder Namen, Gross-/Kleinschreibung egal. Was
     * bereits als Empfänger steht ([taken], ebenfalls Adressen ohne
     * Rücksicht auf Gross-/Kleinschreibung) wird nicht vorgeschlagen. Einträge,
     * deren Adresse oder Name mit [query] beginnt, stehen ganz oben; im Rest
     * zählt dann die Reihenfolge der gespeicherten Liste.
     */
    fun suggest(
        query: String,
        known: List<MailAddress>,
        taken: Collection<String> = emptyList(),
        limit: Int = 4,
    ): List<MailAddress> {
        val needle = query.trim().lowercase()
        // An empty needle is contained in every string and would suggest every entry.
        if (needle.isEmpty()) return emptyList()

        val takenSet = taken.map { it.lowercase() }.toSet()

        return known.asSequence()
            .filter { entry ->
                entry.address.lowercase() !in takenSet &&
                    (needle in entry.address.lowercase() || needle in entry.name.lowercase())
            }
            .sortedBy { entry ->
                if (entry.address.lowercase().startsWith(needle) ||
                    entry.name.lowercase().startsWith(needle)
                ) {
                    0
                } else {
                    1
                }
            }
            .take(limit)
            .toList()
    }
}
