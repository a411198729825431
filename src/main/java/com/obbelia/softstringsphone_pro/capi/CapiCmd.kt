/*
 * Holds CAPI command and subcommand codes, which CapiMessage reads from bytes 4 and 5.
 */
package com.obbelia.softstringsphone_pro.capi

/** CAPI-Kommandos und Subkommandos. */
object CapiCmd {
    const val ALERT = 0x01
    const val CONNECT = 0x02
    const val CONNECT_ACTIVE = 0x03
    const val DISCONNECT = 0x04
    const val LISTEN = 0x05
    const val INFO = 0x08

    const val FACILITY = 0x80
    const val REMOTE = 0x20

    const val CONNECT_B3 = 0x82
    const val CONNECT_B3_ACTIVE = 0x83
    const val DISCONNECT_B3 = 0x84
    const val DATA_B3 = 0x86

    /**
     * Subcommands reuse command values (REQ equals FACILITY), so the byte position decides the
     * meaning.
     */
    const val REQ = 0x80
    const val CONF = 0x81
    const val IND = 0x82
    const val RESP = 0x83
}
