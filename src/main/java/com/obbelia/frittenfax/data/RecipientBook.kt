/*
 * Keeps a mutable recipient book keyed by the normalized fax number, with a tombstone for each
 * deleted key so that deletions can be synced alongside upserts. Local edits go through upsert,
 * which merges with any existing entry and clears that key's tombstone. Remote changes arrive
 * through applyRemote and removeRemote instead. CSV and vCard imports parse the text and feed
 * every valid number back through upsert as a favorite. The clock passed to the constructor stamps
 * updatedAt and tombstone times.
 */
package com.obbelia.frittenfax.data

import com.obbelia.frittenfax.fax.FaxNumbers

/**
 * The saved recipient book: one record per fax number holding name, favorite, last-used,
 * company and note. It is keyed by the normalized number, so different spellings of the same
 * number are the same recipient.
 *
 * "Recent" and "Favorites" are plain projections of this one book: recent = entries with a
 * last-used time (newest first), favorites = entries with the favorite flag sorted by name.
 * Favoriting a number that was never sent to creates an entry without a last-used time, so it
 * really is independent of the recent history.
 *
 * The class is pure Kotlin (no Android).
 */
class RecipientBook(
    initial: List<Recipient> = emptyList(),
    /** Tombstones of deleted keys with their deletion time. */
    deleted: Map<String, Long> = emptyMap(),
    private val now: () -> Long = { System.currentTimeMillis() },
) {
    // Initial records whose number does not normalize are dropped. If two records share a key, the
    // later one replaces the earlier but keeps the earlier one's position in the insertion order.
    private val entries = LinkedHashMap<String, Recipient>().also { map ->
        initial.forEach { recipient -> keyOf(recipient.number)?.let { map[it] = recipient } }
    }
    // A private copy of the deletion map, so later removals and pruning change only this book.
    private val tombstones = LinkedHashMap(deleted)

    /** Deleted keys with their deletion time. */
    fun deleted(): Map<String, Long> = tombstones.toMap()

    fun byKey(key: String): Recipient? = entries[key]

    fun all(): List<Recipient> = entries.values.toList()

    // Titles are compared in lowercase, and the number breaks ties between equal titles.
    fun favorites(): List<Recipient> = entries.values
        .filter { it.favorite }
        .sortedWith(compareBy({ it.title.lowercase() }, { it.number }))

    // A lastUsed of 0 means never sent, because upsert and applyRemote default to 0. A limit
    // larger than the match count returns every match.
    fun recent(limit: Int = 30): List<Recipient> = entries.values
        .filter { it.lastUsed > 0L }
        .sortedByDescending { it.lastUsed }
        .take(limit)

    fun find(number: String): Recipient? = keyOf(number)?.let { entries[it] }

    /** Saved name for a number, or "". */
    fun nameFor(number: String): String = find(number)?.name.orEmpty()

    fun isFavorite(number: String): Boolean = find(number)?.favorite ?: false

    /** Create or update a recipient. Blank/null metadata keeps the existing value. */
    fun upsert(
        number: String,
        name: String = "",
        favorite: Boolean? = null,
        lastUsed: Long? = null,
        company: String? = null,
        note: String? = null,
    ): Recipient? {
        // A number that does not normalize leaves the book unchanged and yields null.
        val key = keyOf(number) ?: return null
        val existing = entries[key]
        // A new entry stores the trimmed number as typed, not the key. Blank metadata cannot clear
        // a field: with an existing name "Ann", upsert(number, "  ") keeps "Ann".
        val merged = (existing ?: Recipient(number = number.trim())).copy(
            name = name.trim().ifEmpty { existing?.name ?: "" },
            favorite = favorite ?: existing?.favorite ?: false,
            lastUsed = lastUsed ?: existing?.lastUsed ?: 0L,
            company = company?.trim().orEmpty().ifEmpty { existing?.company ?: "" },
            note = note?.trim().orEmpty().ifEmpty { existing?.note ?: "" },
        )
        // Only new entries and changes to name, favorite, company or note bump
        // [Recipient.updatedAt]; a changed last-used time alone does not.
        val changed = existing == null ||
            merged.name != existing.name ||
            merged.favorite != existing.favorite ||
            merged.company != existing.company ||
            merged.note != existing.note
        entries[key] = if (changed) merged.copy(updatedAt = now()) else merged
        // Writing a previously deleted key revives it by dropping its tombstone.
        tombstones.remove(key)
        return entries[key]
    }

    fun toggleFavorite(number: String, name: String = ""): Boolean {
        // This reads the current flag and writes its negation. An unknown number becomes a
        // favorite entry whose lastUsed is 0.
        val newValue = !isFavorite(number)
        upsert(number, name, favorite = newValue)
        return newValue
    }

    /** Record a successful send: unknown numbers enter the book, known ones update their entry. */
    fun markUsed(number: String, name: String, nowMillis: Long) {
        upsert(number, name, lastUsed = nowMillis)
    }

    fun remove(number: String) {
        val key = keyOf(number) ?: return
        // A tombstone is written only when an entry was actually removed, and it is stamped with
        // the injected clock.
        if (entries.remove(key) != null) tombstones[key] = now()
    }

    /**
     * Apply a remote upsert. The remote entry wins, except that a blank remote number keeps the
     * local one and "last used" stays the local value.
     */
    fun applyRemote(key: String, r: Recipient) {
        val existing = entries[key]
        // lastUsed stays local. A key that is new locally gets 0, so it stays out of recent()
        // until it is sent to. The remote updatedAt is kept as received.
        entries[key] = r.copy(
            number = r.number.ifBlank { existing?.number ?: "" },
            lastUsed = existing?.lastUsed ?: 0L,
        )
        tombstones.remove(key)
    }

    /** Apply a remote deletion. */
    fun removeRemote(key: String, changed: Long) {
        // The tombstone is recorded with the remote change time even if the key was never present
        // locally.
        entries.remove(key)
        tombstones[key] = changed
    }

    /** Drop tombstones older than [days]. */
    fun pruneTombstones(days: Int = 90) {
        // The Int times Long multiplication yields a Long. With the default of 90 days, anything
        // deleted more than 7,776,000,000 ms ago is dropped.
        val cutoff = now() - days * 86_400_000L
        tombstones.entries.removeIf { it.value < cutoff }
    }

    /** Favorites as CSV (default header "Name;Faxnummer", ';' delimiter, CRLF line ends). */
    fun favoritesToCsv(header: String = "Name;Faxnummer"): String = buildString {
        append(header)
        append("\r\n")
        favorites().forEach { recipient ->
            append(quote(recipient.name))
            append(';')
            append(quote(recipient.number))
            append("\r\n")
        }
    }

    /**
     * Import favorites from a CSV (name and number columns) or plain one-number-per-line text.
     * The delimiter is ';' if the first line contains one, otherwise ','; a first line that
     * starts with a known header name is skipped. Every imported number becomes a favorite.
     * Returns how many valid numbers were imported.
     */
    fun importFavoritesFromCsv(text: String): Int {
        // A byte order mark is removed everywhere in the text, and blank lines never count as
        // rows.
        val lines = text.replace("\uFEFF", "").lines().filter { it.isNotBlank() }
        if (lines.isEmpty()) return 0
        // The first line alone decides the delimiter for the whole file.
        val separator = if (lines.first().contains(';')) ';' else ','
        var imported = 0
        lines.forEachIndexed { index, raw ->
            val columns = parseLine(raw, separator).map { it.trim() }
            // The header check applies only to the first line and only to its first column.
            if (index == 0 && columns.firstOrNull()?.lowercase() in HEADERS) return@forEachIndexed
            val (name, number) = when {
                // Columns after the second are ignored.
                columns.size >= 2 -> columns[0] to columns[1]
                columns.size == 1 -> "" to columns[0]
                else -> return@forEachIndexed
            }
            // Invalid numbers are skipped and not counted. A repeated number updates the same
            // entry but is counted again.
            if (FaxNumbers.normalize(number) != null && upsert(number, name, favorite = true) != null) {
                imported++
            }
        }
        return imported
    }

    /**
     * Import favorites from vCard or CSV text: text containing "BEGIN:VCARD" goes through
     * [importFavoritesFromVcard], everything else is treated as CSV. Returns how many valid
     * numbers were imported.
     */
    fun importFavorites(text: String): Int =
        if (text.contains("BEGIN:VCARD", ignoreCase = true)) importFavoritesFromVcard(text)
        else importFavoritesFromCsv(text)

    /** Import favorites from vCard text: one entry per fax number, name falls back to company. */
    fun importFavoritesFromVcard(text: String): Int {
        var imported = 0
        VCard.parse(text).forEach { card ->
            card.faxNumbers.forEach { number ->
                if (FaxNumbers.normalize(number) == null) return@forEach
                // A card with several fax numbers yields one entry per number, all with the same
                // name.
                val name = card.name.ifBlank { card.company }
                if (upsert(number, name, favorite = true, company = card.company, note = card.note) != null) {
                    imported++
                }
            }
        }
        return imported
    }

    // Commas are not quoted because export uses ';'. For example, Doe;Jane becomes "Doe;Jane", and
    // a " inside a value is doubled.
    private fun quote(value: String): String =
        if (value.any { it == ';' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + value.replace("\"", "\"\"") + "\""
        } else {
            value
        }

    // A quote toggles quoted mode wherever it appears, and a doubled quote inside quoted mode
    // yields one literal quote. For example, "Doe; Jane";030 1 gives Doe; Jane and 030 1.
    private fun parseLine(line: String, separator: Char): List<String> {
        val columns = mutableListOf<String>()
        val current = StringBuilder()
        var quoted = false
        var i = 0
        while (i < line.length) {
            val c = line[i]
            when {
                quoted && c == '"' && i + 1 < line.length && line[i + 1] == '"' -> {
                    current.append('"')
                    i++
                }
                c == '"' -> quoted = !quoted
                c == separator && !quoted -> {
                    columns.add(current.toString())
                    current.clear()
                }
                else -> current.append(c)
            }
            i++
        }
        // The last field is always added, so a trailing separator produces a trailing empty
        // column.
        columns.add(current.toString())
        return columns
    }

    // keyOf serves as both the identity key and the validity test: a number without a normalized
    // form cannot be stored.
    companion object {
        /**
         * These are matched against the trimmed, lowercased first column.
         */
        private val HEADERS = setOf(
            "name", "faxnummer", "nummer", "fax", "number", "fax number",
            "nom", "numéro", "numero", "numéro de fax", "numero de fax",
            "nombre", "número", "número de fax"
        )

        /** Identity key of a number: its normalized form. */
        fun keyOf(number: String): String? = FaxNumbers.normalize(number)
    }

}
