package com.obbelia.begleiter

/** One request to the PC companion program and its raw reply; [RawHttp] is the one in use. */
interface CompanionTransport {
    fun exchange(
        host: String,
        port: Int,
        method: String,
        path: String,
        headers: Map<String, String>,
        body: ByteArray,
        timeoutMs: Int,
    ): RawResponse
}

/** A reply as it came: status, headers (names in lower case) and body. */
class RawResponse(val status: Int, val headers: Map<String, String>, val body: ByteArray)
