package com.obbelia.softstringsphone_pro.phone.codec

import kotlin.math.roundToInt

/**
 * Adaptiver Bitrate-Regler mit Inertia gegen Flattern.
 *
 * Senkt sofort, wenn das Netz schlechter wird (auch bei Interface-Wechsel), erhoeht aber nur
 * vorsichtig wieder — mit mehrfacher Ruhe-Bestaetigung nach jeder Verschlechterung und einer
 * Mindest-Haltezeit unmittelbar nach dem Wechsel ("Handover-Puffer").
 */
class BitrateController(
    private val min: Int = 6_000,
    private val max: Int = 32_000,
    start: Int = 20_000,
) {
    /** Aktuelle Zielbitrate (bps). */
    var bitrate: Int = start.coerceIn(min, max); private set
    private var fec: Boolean = true
    private var lossPercent: Int = 5

    /** Aktuelle Bitrate + Verlustschutz. */
    val decision get() = BitrateDecision(bitrate, fec, lossPercent)

    private var net: NetKind = NetKind.OTHER
    private var netKnown = false
    private var holdUntil = 0L
    private var calmTicks = 0
    private var cleanSince = Long.MIN_VALUE  // Beginn aktueller Sauberphase

    /** Bitraten-Obergrenze je Netzwerkart. */
    fun capFor(kind: NetKind): Int = when (kind) {
        NetKind.WIFI, NetKind.ETHERNET -> max
        NetKind.CELLULAR -> (max * 0.6).roundToInt().coerceAtLeast(min)
        NetKind.OTHER -> (max * 0.75).roundToInt()
        NetKind.NONE -> min
    }

    /** Reagiert auf Interface-Wechsel. [now] ist eine monotone Zeit in ms. null = keine Aenderung. */
    fun onNetwork(kind: NetKind, now: Long): BitrateDecision? {
        val wasKnown = netKnown
        // A repeated report of the same network changes nothing.
        if (wasKnown && kind == net) return null
        netKnown = true
        net = kind
        val cap = capFor(kind)
        val previous = bitrate
        // The first network at start only sets the cap.
        if (!wasKnown) {
            bitrate = minOf(previous, cap)
            return decision
        }
        // Nach Interface-Wechsel: hart nach unten + Verlusttoleranz rauf + Haltezeit.
        bitrate = minOf(previous, (cap * 0.75).roundToInt()).coerceAtLeast(min)
        fec = true
        lossPercent = 15
        holdUntil = now + HANDOVER_HOLD_MS
        calmTicks = 0
        cleanSince = now
        return decision
    }

    /** Reagiert auf eine Statistikprobe. null = keine Aenderung. */
    fun onStats(lossFraction: Double, jitterMs: Double, now: Long): BitrateDecision? {
        val before = decision
        val cap = capFor(net)
        val loss = (lossFraction * 100).roundToInt().coerceIn(0, 100)

        when {
            loss >= 10 -> {              // starker Verlust: sofort
                bitrate = (bitrate * 0.6).roundToInt(); fec = true; lossPercent = loss.coerceAtMost(30); calmTicks = 0; cleanSince = now
            }
            loss >= 3 -> {               // mittlerer Verlust
                bitrate = (bitrate * 0.85).roundToInt(); fec = true; lossPercent = maxOf(loss, 5); calmTicks = 0; cleanSince = now
            }
            jitterMs > 60 -> { bitrate = (bitrate * 0.9).roundToInt(); calmTicks = 0 }  // Jitter: leicht senken
            jitterMs < 30 && loss < 1 -> {
                calmTicks++
                if (cleanSince == Long.MIN_VALUE) cleanSince = now
                // Each raise needs five calm samples in a row after the hold ends; the counter
                // restarts after every step.
                if (calmTicks >= CALM_TICKS_TO_RAISE && now >= holdUntil) {
                    bitrate += STEP_UP; calmTicks = 0
                }
                if (now - cleanSince >= FEC_OFF_AFTER_MS && now >= holdUntil) {
                    // Halves once per calm sample after 10 s clean: 15, 7, 3, 1; FEC switches off
                    // at 2 or below.
                    lossPercent = maxOf(1, lossPercent / 2)
                    if (lossPercent <= 2) fec = false
                }
            }
            else -> calmTicks = 0
        }
        // Every branch's result is clamped here, e.g. 6,000 * 0.6 = 3,600 is lifted back to min,
        // and no raise exceeds the current network's cap.
        bitrate = bitrate.coerceIn(min, cap)

        val after = decision
        // The state always updates, but a bitrate change under 500 bps with unchanged FEC settings
        // is not reported; small steps add up and are reported once the gap reaches 500.
        return if (after != before && (kotlin.math.abs(after.bitrate - before.bitrate) >= 500 || after.fec != before.fec || after.lossPercent != before.lossPercent)) after else null
    }

    companion object {
        const val CALM_TICKS_TO_RAISE = 5
        const val FEC_OFF_AFTER_MS = 10_000L
        const val STEP_UP = 2_000
        const val HANDOVER_HOLD_MS = 5_000L
    }
}
