package com.obbelia.softstringsphone_pro.fritzbox

import com.obbelia.softstringsphone_pro.data.Numbers

/** Compares the phone's address book with the box phonebooks and plans what a sync writes. */
object PhonebookSync {

    /** A person of the phone's address book with their (number, box type) pairs. */
    data class PhoneSide(val name: String, val numbers: List<Pair<String, String>>)

    /**
     * [toBox]: people only the phone knows, as new box contacts. [toComplete]: contacts of the
     * main box phonebook (book 0, where the sync writes) with the numbers only the phone has
     * added. [toPhone]: box contacts the phone does not know.
     */
    data class Plan(
        val toBox: List<PhonebookEntry>,
        val toComplete: List<PhonebookEntry>,
        val toPhone: List<PhoneSide>,
    )

    /**
     * A phone person and a box contact are the same when they share a number ([Numbers.key] for
     * [country]) or their names are equal apart from case. A person found in any book is not
     * added again; only a main-book contact is completed.
     */
    fun plan(people: List<PhoneSide>, book: List<BoxContact>, country: String): Plan {
        fun key(number: String) = Numbers.key(number, country)
        fun same(a: String, b: String) = a.isNotBlank() && a.trim().equals(b.trim(), ignoreCase = true)
        // One group per box contact: the rows of one uid in one book (rows without a uid by name).
        val contacts = book.groupBy { if (it.uniqueId.isBlank()) "name:" + it.name.trim().lowercase() else "${it.bookId}:${it.uniqueId}" }
            .values.toList()
        val found = HashSet<List<BoxContact>>()
        val toBox = ArrayList<PhonebookEntry>()
        val toComplete = ArrayList<PhonebookEntry>()
        for (person in people) {
            val numbers = person.numbers.filter { key(it.first) != null }.distinctBy { key(it.first) }
            if (numbers.isEmpty()) continue
            val keys = numbers.mapTo(HashSet()) { key(it.first) }
            val hits = contacts.filter { c -> c.any { key(it.number) in keys || same(person.name, it.name) } }
            if (hits.isEmpty()) {
                if (person.name.isNotBlank()) toBox += PhonebookEntry("", person.name.trim(), numbers)
                continue
            }
            found.addAll(hits)
            val main = hits.firstOrNull { it[0].bookId == 0 && it[0].uniqueId.isNotBlank() } ?: continue
            val known = hits.flatten().mapNotNullTo(HashSet()) { key(it.number) }
            val missing = numbers.filter { key(it.first) !in known }
            if (missing.isNotEmpty()) {
                toComplete += PhonebookEntry(main[0].uniqueId, main[0].name, main.map { it.number to it.type } + missing)
            }
        }
        val toPhone = contacts.filter { it !in found }.map { c -> PhoneSide(c[0].name, c.map { it.number to it.type }) }
        return Plan(toBox, toComplete, toPhone)
    }
}
