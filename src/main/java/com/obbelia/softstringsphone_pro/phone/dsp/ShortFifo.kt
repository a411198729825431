/*
 * Queues 16-bit samples in a circular array whose head index marks the oldest sample. Pushes write
 * after the last queued sample, growing the array first when needed. Pops read from head and
 * advance it modulo the array length.
 */
package com.obbelia.softstringsphone_pro.phone.dsp

import kotlin.math.max

/** Ring-buffer FIFO of 16-bit samples that grows when a push exceeds its capacity. */
class ShortFifo(capacity: Int) {
    private var data = ShortArray(capacity)
    private var head = 0
    var size = 0
        private set

    fun push(src: ShortArray, count: Int) {
        ensure(size + count)
        // Indices wrap modulo the array length, so with head 3, size 0 and capacity 4 a
        // three-sample push writes slots 3, 0 and 1.
        for (i in 0 until count) data[(head + size + i) % data.size] = src[i]
        size += count
    }

    fun pushOne(s: Short) {
        ensure(size + 1)
        data[(head + size) % data.size] = s
        size += 1
    }

    fun popOne(): Short {
        val r = data[head]
        head = (head + 1) % data.size
        size -= 1
        return r
    }

    fun pop(dst: ShortArray, count: Int) {
        pop(dst, 0, count)
    }

    fun pop(dst: ShortArray, offset: Int, count: Int) {
        for (i in 0 until count) dst[offset + i] = data[(head + i) % data.size]
        head = (head + count) % data.size
        size -= count
    }

    private fun ensure(needed: Int) {
        if (needed <= data.size) return
        // Copy the queued samples to the front of a larger buffer
        val grown = ShortArray(max(needed, data.size * 2))
        for (i in 0 until size) grown[i] = data[(head + i) % data.size]
        data = grown
        head = 0
    }
}
