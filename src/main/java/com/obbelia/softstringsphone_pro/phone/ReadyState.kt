package com.obbelia.softstringsphone_pro.phone

/** How ready the app is to take calls: published by [IncomingCallService.ready]. */
enum class ReadyState {
    /** Registration or CAPI LISTEN under way. */
    CONNECTING,
    /** Registered (SIP) or listening (box): incoming calls ring. */
    READY,
    /** The server refused the login. */
    AUTH,
    /** No server reachable. */
    NO_SERVER,
    /** The TLS connection failed. */
    TLS,
}
