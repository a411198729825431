package com.obbelia.begleiter

import java.io.IOException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.security.SecureRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * Talks to the PC companion program over [transport]: pairing with an offer, signed requests of a
 * paired phone (tried at each of the PC's addresses in turn), and finding the PC again when it
 * moved. A refusal of the PC arrives as `{"error": "<kind>"}` and becomes a [CompanionException].
 */
class CompanionClient(private val transport: CompanionTransport = RawHttp) {
    private val random = SecureRandom()

    fun request(target: CompanionTarget, method: String, path: String, body: ByteArray = ByteArray(0)): CompanionResponse {
        val fullPath = "/$path"
        var failure: CompanionException? = null
        for (host in target.addresses) {
            val time = System.currentTimeMillis()
            val nonce = CompanionCrypto.b64u(ByteArray(12).also { random.nextBytes(it) })
            val headers = mapOf(
                "X-Begleiter-Device" to target.deviceId,
                "X-Begleiter-Time" to time.toString(),
                "X-Begleiter-Nonce" to nonce,
                "X-Begleiter-Signature" to CompanionCrypto.sign(target.deviceKey, method, fullPath, time, nonce, body),
                "Content-Type" to "application/json",
            )
            try {
                return send(host, target.port, method, fullPath, headers, body)
            } catch (e: CompanionException) {
                // Another address is tried only when this one did not answer.
                if (e.kind != CompanionException.Kind.UNREACHABLE) throw e
                failure = e
            }
        }
        throw failure ?: CompanionException(CompanionException.Kind.UNREACHABLE)
    }

    fun pair(offer: PairOffer, deviceId: String, deviceName: String, appName: String, appVersion: String): PairResult {
        val body = JSONObject().put("code", offer.code).put("pcId", offer.pcId).put("deviceId", deviceId)
            .put("deviceName", deviceName).put("app", appName).put("appVersion", appVersion)
        val r = send(offer.host, offer.port, "POST", "/pair", mapOf("Content-Type" to "application/json"),
            body.toString().toByteArray(Charsets.UTF_8)).json()
        return try {
            val a = r.optJSONArray("addresses") ?: JSONArray()
            PairResult(
                r.getString("pcId"), r.optString("name"),
                // The address the offer reached comes first: the PC's own list may hold addresses not reachable from here.
                (listOf(offer.host) + (0 until a.length()).map { a.getString(it) }).distinct(),
                offer.port, CompanionCrypto.unb64u(r.getString("key")),
            )
        } catch (e: Exception) {
            throw CompanionException(CompanionException.Kind.BAD_RESPONSE, cause = e)
        }
    }

    /**
     * Asks on the local network where the PC is now: a UDP question with its id to the broadcast
     * address and its known addresses at its port; the PC answers with its id and HTTP port.
     */
    fun find(target: CompanionTarget): Pair<String, Int>? = try {
        DatagramSocket().use { socket ->
            socket.broadcast = true
            socket.soTimeout = FIND_MS
            val question = JSONObject().put("find", target.pcId).toString().toByteArray(Charsets.UTF_8)
            for (host in listOf("255.255.255.255") + target.addresses) {
                val address = if (host == "255.255.255.255") InetAddress.getByName(host)
                else LocalNetwork.localAddressOf(host) ?: continue
                runCatching { socket.send(DatagramPacket(question, question.size, address, target.port)) }
            }
            answer(socket, target)
        }
    } catch (e: SocketTimeoutException) {
        null
    } catch (e: IOException) {
        null
    }

    /** Waits for the answer of [target]'s PC; other answers are passed over. */
    private fun answer(socket: DatagramSocket, target: CompanionTarget): Pair<String, Int> {
        val buffer = ByteArray(1024)
        while (true) {
            val packet = DatagramPacket(buffer, buffer.size)
            socket.receive(packet)
            val answer = runCatching { JSONObject(String(packet.data, 0, packet.length, Charsets.UTF_8)) }.getOrNull()
            if (answer?.optString("pcId") == target.pcId && LocalNetwork.isLocal(packet.address)) {
                return packet.address.hostAddress!! to answer.optInt("port", target.port)
            }
        }
    }

    private fun send(host: String, port: Int, method: String, path: String, headers: Map<String, String>, body: ByteArray): CompanionResponse {
        val raw = try {
            transport.exchange(host, port, method, path, headers, body, TIMEOUT_MS)
        } catch (e: IOException) {
            throw CompanionException(CompanionException.Kind.UNREACHABLE, cause = e)
        }
        if (raw.status in 200..299) return CompanionResponse(host, port, raw.status, raw.body)
        val error = runCatching { JSONObject(String(raw.body, Charsets.UTF_8)).getString("error") }.getOrNull()
        val kind = CompanionException.Kind.entries.firstOrNull { it.name.equals(error, ignoreCase = true) }
        throw CompanionException(kind ?: CompanionException.Kind.SERVER, raw.status)
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
        const val FIND_MS = 1500
    }
}
