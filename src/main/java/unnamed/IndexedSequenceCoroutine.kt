package unnamed

/**
 * Yields the values of the store's linked entries starting at its head, recording each visited
 * index in the cursor before yielding.
 */
fun IndexedSequenceCoroutine(
    store: LinkedStore,
    cursor: IndexCursor
): suspend SequenceScope<Any?>.() -> Unit = {
    val entries = store.entries
    val links = entries.links
    var index = entries.head
    while (index != Int.MAX_VALUE) {
        // The next index sits in bits 31 to 61 of the link; a link of 5L shl 31 gives 5.
        val next = (links[index] shr 31 and 0x7fffffffL).toInt()
        // The cursor points at the entry before its value is yielded.
        cursor.index = index
        val value = store.entries.values[index]
        yield(value)
        index = next
    }
}
