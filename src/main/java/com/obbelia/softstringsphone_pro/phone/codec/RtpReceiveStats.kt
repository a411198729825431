package com.obbelia.softstringsphone_pro.phone.codec

/**
 * RTP-Empfangsstatistik: Paketzähler, Verlust und Jitter.
 *
 * Der Intervall-Verlust wird als (Δexpected − Δreceived) / Δexpected berechnet.
 */
class RtpReceiveStats(private val clockRate: Int) {
    private var baseSeq = 0L
    private var maxSeq = 0
    private var cycles = 0L
    private var received = 0L
    private var expectedPrior = 0L
    private var receivedPrior = 0L
    private var started = false
    private var jitter = 0.0 // RFC 3550 appendix A.8 estimator (in timestamp units)
    private var transit = 0.0

    val packets: Long get() = received
    /**
     * Late packets count as received and can push received above expected.
     */
    val lost: Long get() = (expected() - received).coerceAtLeast(0)

    val jitterMs: Double get() = jitter * 1000.0 / clockRate

    private fun expected(): Long = if (!started) 0 else cycles + maxSeq - baseSeq + 1

    /** Verarbeitet ein Paket. Liefert die Anzahl fehlender Pakete direkt davor,
     *  oder -1 bei Duplikat bzw. verspätetem Paket. */
    fun onPacket(seq: Int, ts: Long, arrivalMs: Long): Int {
        val s = seq and 0xFFFF
        var gap = 0
        if (!started) {
            started = true
            maxSeq = s
            baseSeq = s.toLong()
        } else {
            // Distance is taken modulo 65536. With maxSeq 65535 and s 2, delta is 3, gap is 2, and
            // the wrap adds a cycle.
            val delta = (s - maxSeq + 0x10000) and 0xFFFF
            when {
                delta == 0 -> return -1 // Duplikat
                // The packet is older than maxSeq, so it leaves maxSeq and cycles unchanged.
                delta >= 0x8000 -> { received++; return -1 } // verspätet: zählt als empfangen
                else -> {
                    gap = delta - 1
                    if (s < maxSeq) cycles += 0x10000
                    maxSeq = s
                }
            }
        }
        received++
        // RFC 3550 A.8 Jitter (relative transit zwischen arrival und media-ts)
        val arrTs = arrivalMs * clockRate / 1000.0
        val d = arrTs - ts
        // The first packet only sets transit, because no difference exists yet.
        if (received > 1) {
            val dist = kotlin.math.abs(d - transit)
            jitter += (dist - jitter) / 16.0
        }
        transit = d
        return gap
    }

    /** Verlust-Anteil (0..1) des laufenden Intervalls — danach werden die
     *  Zähler für das nächste Intervall verschoben. */
    fun intervalLoss(): Double {
        val exp = expected()
        val dExp = exp - expectedPrior
        val dRx = received - receivedPrior
        expectedPrior = exp
        receivedPrior = received
        if (dExp <= 0) return 0.0
        // Late packets can make dRx exceed dExp, which is why the fraction is clamped.
        val fraction = (dExp - dRx).toDouble() / dExp
        return fraction.coerceIn(0.0, 1.0)
    }
}
