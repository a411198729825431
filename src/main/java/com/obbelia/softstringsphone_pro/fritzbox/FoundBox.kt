package com.obbelia.softstringsphone_pro.fritzbox

/** A box found in the local network: its address, the model if it told it, and whether it
 *  answered the SSDP search (rather than only a connection probe). */
data class FoundBox(val host: String, val model: String, val viaSsdp: Boolean)
