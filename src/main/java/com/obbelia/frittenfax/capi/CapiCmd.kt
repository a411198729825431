/*
 * Integer codes for CAPI commands and subcommands, compared against the command and subcommand
 * bytes of a message header.
 */
package com.obbelia.frittenfax.capi

/** CAPI-Befehls- und Subbefehlscodes. */
object CapiCmd {
    const val ALERT = 0x01
    const val CONNECT = 0x02
    const val CONNECT_ACTIVE = 0x03
    const val DISCONNECT = 0x04
    const val LISTEN = 0x05
    const val INFO = 0x08

    const val FACILITY = 0x80
    const val CONNECT_B3 = 0x82
    const val CONNECT_B3_ACTIVE = 0x83
    const val DISCONNECT_B3 = 0x84
    const val DATA_B3 = 0x86

    /**
     * Subcommand values overlap command values (REQ equals FACILITY, IND equals CONNECT_B3), so a
     * code means something only next to the byte it is compared with.
     */
    const val REQ = 0x80
    const val CONF = 0x81
    const val IND = 0x82
    const val RESP = 0x83
    const val REMOTE = 0x20
}
