package com.obbelia.frittenfax.pc

import com.obbelia.frittenfax.data.Recipient
import com.obbelia.frittenfax.data.RecipientBook

/**
 * The merge of the fax recipient book with the PC's contacts, key by key (the normalized number):
 * an entry only one side has goes to the other unless that side deleted it later; where both have
 * it and they differ, the later change wins; a deletion wins over an older entry.
 */
object ContactSync {
    /** What a first sync would bring together: entries only the PC has, only the phone has, and on both but different. */
    class Preview(val fromPc: Int, val fromPhone: Int, val different: Int)

    /** The PC's side: its contacts and its deletions with their time. */
    class Remote(val contacts: List<Recipient>, val deleted: Map<String, Long>)

    /** The changes to make here ([take], [drop]), how many the PC gets, and the preview. */
    class Plan(val take: Map<String, Recipient>, val drop: Map<String, Long>, val toPc: Int, val preview: Preview)

    fun plan(book: RecipientBook, remote: Remote): Plan {
        val theirs = remote.contacts.mapNotNull { r -> RecipientBook.keyOf(r.number)?.let { it to r } }.toMap()
        val mine = book.deleted()
        val take = LinkedHashMap<String, Recipient>()
        val drop = LinkedHashMap<String, Long>()
        var toPc = 0
        var onlyPc = 0
        var onlyPhone = 0
        var different = 0
        for (key in (theirs.keys + book.all().mapNotNull { RecipientBook.keyOf(it.number) } + mine.keys + remote.deleted.keys)) {
            val local = book.byKey(key)
            val other = theirs[key]
            when {
                local == null && other == null -> Unit
                local == null -> if (other!!.updatedAt > (mine[key] ?: -1)) { take[key] = other; onlyPc++ } else toPc++
                other == null -> {
                    val gone = remote.deleted[key]
                    if (gone != null && gone > local.updatedAt) drop[key] = gone else { toPc++; onlyPhone++ }
                }
                same(local, other) -> Unit
                else -> {
                    different++
                    if (other.updatedAt > local.updatedAt) take[key] = other else toPc++
                }
            }
        }
        return Plan(take, drop, toPc, Preview(onlyPc, onlyPhone, different))
    }

    /** Brings [plan]'s changes into [book]. */
    fun apply(book: RecipientBook, plan: Plan) {
        plan.take.forEach { (key, r) -> book.applyRemote(key, r) }
        plan.drop.forEach { (key, time) -> book.removeRemote(key, time) }
    }

    private fun same(a: Recipient, b: Recipient) =
        a.name == b.name && a.company == b.company && a.note == b.note && a.favorite == b.favorite
}
