/*
 * Looks up DNS SRV records by building one query by hand, sending it over UDP port 53 and parsing
 * the binary reply. lookup asks each server in turn; ask builds the query and waits up to two
 * seconds; parse checks the id and walks the answers with skipName and readName.
 */
package com.obbelia.frittenfax.phone

import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom

/** DNS SRV lookup over UDP against given name servers (RFC 2782). */
object DnsSrv {
    private const val TYPE_SRV = 33
    private val random = SecureRandom()

    /**
     * The (target, port) pairs for [name], ordered by priority, then by weight (heavier first).
     * Empty when no server answers or the name has no SRV record.
     */
    fun lookup(name: String, servers: List<InetAddress>): List<Pair<String, Int>> {
        // A timeout, a send error or a reply parse rejects (null) moves on to the next server; an
        // error answer (empty list) ends the lookup.
        for (server in servers) {
            val answer = runCatching { ask(name, server) }.getOrNull() ?: continue
            // Example: (priority 10, weight 5), (10, 60), (5, 0) come out as (5, 0), (10, 60),
            // (10, 5).
            return answer.sortedWith(compareBy<Srv> { it.priority }.thenByDescending { it.weight })
                .filter { it.target.isNotEmpty() && it.target != "." }
                .map { it.target to it.port }
        }
        return emptyList()
    }

    private class Srv(val priority: Int, val weight: Int, val port: Int, val target: String)

    private fun ask(name: String, server: InetAddress): List<Srv>? {
        /**
         * The random id lets parse drop replies that do not belong to this query.
         */
        val id = random.nextInt(0x10000)
        val q = ByteArrayOutputStream()
        /**
         * A 12-byte header with the id and a question count of one, no other records.
         */
        q.write(byteArrayOf((id shr 8).toByte(), id.toByte(), 1, 0, 0, 1, 0, 0, 0, 0, 0, 0))
        for (label in name.trimEnd('.').split('.')) {
            val b = label.toByteArray()
            q.write(b.size); q.write(b)
        }
        /**
         * Zero root label ends the name, then type SRV and class IN.
         */
        q.write(byteArrayOf(0, 0, TYPE_SRV.toByte(), 0, 1))
        DatagramSocket().use { s ->
            s.soTimeout = 2000
            val out = q.toByteArray()
            s.send(DatagramPacket(out, out.size, InetSocketAddress(server, 53)))
            val buf = ByteArray(4096)
            val p = DatagramPacket(buf, buf.size)
            s.receive(p)
            return parse(buf, p.length, id)
        }
    }

    private fun parse(m: ByteArray, len: Int, id: Int): List<Srv>? {
        fun u16(o: Int) = ((m[o].toInt() and 0xFF) shl 8) or (m[o + 1].toInt() and 0xFF)
        if (len < 12 || u16(0) != id) return null
        // A nonzero response code in the low four bits yields an empty list.
        if (u16(2) and 0x000F != 0) return emptyList()   // NXDOMAIN and other errors
        var o = 12
        // Each question is a name plus type and class, four bytes.
        repeat(u16(4)) { o = skipName(m, o) + 4 }
        val out = ArrayList<Srv>()
        repeat(u16(6)) {
            o = skipName(m, o)
            val type = u16(o)
            // After the name come type, class, TTL and then rdata length at offset 8.
            val rdLen = u16(o + 8)
            val rd = o + 10
            if (type == TYPE_SRV && rd + 6 <= len)
                out.add(Srv(u16(rd), u16(rd + 2), u16(rd + 4), readName(m, rd + 6)))
            o = rd + rdLen
        }
        return out
    }

    private fun skipName(m: ByteArray, start: Int): Int {
        var o = start
        while (true) {
            val l = m[o].toInt() and 0xFF
            if (l == 0) return o + 1
            if (l and 0xC0 == 0xC0) return o + 2
            o += l + 1
        }
    }

    private fun readName(m: ByteArray, start: Int): String {
        val parts = ArrayList<String>()
        var o = start
        var jumps = 0
        // Compression pointers take a 14-bit offset; at most 16 jumps are followed.
        while (jumps < 16) {
            val l = m[o].toInt() and 0xFF
            if (l == 0) break
            if (l and 0xC0 == 0xC0) {
                o = ((l and 0x3F) shl 8) or (m[o + 1].toInt() and 0xFF); jumps++; continue
            }
            parts.add(String(m, o + 1, l, Charsets.US_ASCII))
            o += l + 1
        }
        return parts.joinToString(".")
    }
}
