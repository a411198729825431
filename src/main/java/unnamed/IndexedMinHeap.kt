package unnamed

/**
 * An indexed min-heap of long keys; each inserted key gets a handle that follows it through swaps.
 */
class IndexedMinHeap {
    var size = 0
    lateinit var keys: LongArray
    lateinit var heapIndex: IntArray
    lateinit var positions: IntArray
    /**
     * Head of the free-handle list; each unused entry of positions holds the next free handle.
     */
    var freeHead = 0

    /** Runs in O(log n) time. */
    fun insert(key: Long): Int {
        // keys and positions must be non-empty before the first insert, because doubling a zero
        // capacity stays zero.
        val needed = size + 1
        val oldKeys = keys
        val capacity = oldKeys.size
        if (needed > capacity) {
            val newCapacity = capacity * 2
            val newKeys = LongArray(newCapacity)
            val newHandles = IntArray(newCapacity)
            oldKeys.copyInto(newKeys, 0, 0, oldKeys.size)
            // heapIndex grows with keys, so both always have the same length.
            heapIndex.copyInto(newHandles)
            keys = newKeys
            heapIndex = newHandles
        }
        var slot = size
        size = slot + 1
        var positions = this.positions
        val positionCapacity = positions.size
        if (freeHead >= positionCapacity) {
            val newCapacity = positionCapacity * 2
            // Every unused handle points at the next one, forming the free list.
            positions = IntArray(newCapacity) { it + 1 }
            this.positions.copyInto(positions)
            this.positions = positions
        }
        val handle = freeHead
        freeHead = positions[handle]
        val keys = this.keys
        keys[slot] = key
        heapIndex[slot] = handle
        positions[handle] = slot
        while (slot > 0) {
            // Parent of slot s is (s - 1) / 2; slots 5 and 6 both give 2.
            val parent = ((slot + 1) shr 1) - 1
            // Stops at a parent that is less than or equal to the key, so equal keys do not swap.
            if (keys[parent].compareTo(key) <= 0) {
                break
            }
            swap(parent, slot)
            slot = parent
        }
        return handle
    }

    /** Swaps elements p and q. Runs in O(1) time. */
    fun swap(p: Int, q: Int) {
        val keys = keys
        val handles = heapIndex
        val positions = positions
        val key = keys[p]
        keys[p] = keys[q]
        keys[q] = key
        val handleAtP = handles[p]
        val handleAtQ = handles[q]
        handles[p] = handleAtQ
        handles[q] = handleAtP
        // positions must always give the heap slot of each handle.
        positions[handleAtQ] = p
        positions[handleAtP] = q
    }
}
