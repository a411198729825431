package com.obbelia.softstringsphone_pro.phone.codec

/** Target bitrate (bps), in-band FEC on or off, and the loss (percent) the encoder plans for. */
data class BitrateDecision(val bitrate: Int, val fec: Boolean, val lossPercent: Int)
