/*
 * Stands in for the FRITZ!Box's IP phones and its second factor (TR-064 X_VoIP and X_AVM-DE_Auth):
 * X_AVM-DE_GetClients, X_AVM-DE_SetClient4, X_AVM-DE_DeleteClient and X_AVM-DE_GetNumbers; a change of
 * an IP phone needs the second factor (fault 866) until a token confirmed at the box comes with it.
 * SetConfig "start" hands out such a token; [confirmAfterMs] later the stand-in confirms it, as a user
 * pressing a key at the box would, and prints that it did; GetState tells the token's state. The box's
 * SIP registrar is [registrar] (the SIP stand-in): each IP phone's login is handed to it, so the phone
 * registers with the box. Registered with [Tr064Service] by RouterStub.
 */
package stubs.router

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import stubs.sip.SipPeer

class VoipService(tr064: Tr064Service) {
    /** An IP phone of the box. */
    data class Client(val index: Int, val username: String, val password: String, val phoneName: String,
                      val clientId: String, val outgoing: String) {
        val internalNumber get() = "62$index"
    }

    /** A number of the box: its number, type and name. */
    data class Number(val number: String, val type: String, val name: String)

    val clients = CopyOnWriteArrayList<Client>()
    val numbers = CopyOnWriteArrayList(listOf(Number("0301234567", "eVoIP", "Festnetz"), Number("0307654321", "eVoIP", "Büro")))
    /** The box's SIP registrar. */
    @Volatile var registrar: SipPeer? = null
    @Volatile var confirmAfterMs = 3000L
    /** Second-factor tokens and their states (waitingforauth, authenticated, stopped). */
    private val tokens = ConcurrentHashMap<String, String>()
    private val random = SecureRandom()

    init {
        tr064.action(VOIP, VOIP_CONTROL, "X_AVM-DE_GetClients") {
            mapOf("NewX_AVM-DE_ClientList" to list(clients.map {
                mapOf("X_AVM-DE_ClientIndex" to "${it.index}", "X_AVM-DE_ClientUsername" to it.username,
                    "X_AVM-DE_ClientRegistrar" to registrar?.host.orEmpty(), "X_AVM-DE_PhoneName" to it.phoneName,
                    "X_AVM-DE_ClientId" to it.clientId, "X_AVM-DE_OutGoingNumber" to it.outgoing,
                    "X_AVM-DE_InternalNumber" to it.internalNumber)
            }))
        }
        tr064.action(VOIP, VOIP_CONTROL, "X_AVM-DE_GetNumbers") {
            mapOf("NewNumberList" to list(numbers.mapIndexed { i, n -> mapOf("Number" to n.number, "Type" to n.type, "Index" to "$i", "Name" to n.name) }))
        }
        tr064.action(VOIP, VOIP_CONTROL, "X_AVM-DE_SetClient4") { args ->
            confirmed(args)
            val index = args["NewX_AVM-DE_ClientIndex"]?.toIntOrNull()?.takeIf { it in 0..9 }
                ?: throw Tr064Service.Fault(713, "Invalid array index")
            val password = args["NewX_AVM-DE_ClientPassword"].orEmpty()
            if (password.length < 8) throw Tr064Service.Fault(402, "Invalid arguments")
            val client = Client(index, args["NewX_AVM-DE_ClientUsername"].orEmpty(), password,
                args["NewX_AVM-DE_PhoneName"].orEmpty(), args["NewX_AVM-DE_ClientId"].orEmpty(), args["NewX_AVM-DE_OutGoingNumber"].orEmpty())
            clients.removeIf { it.index == index }
            clients += client
            registrar?.addAccount(client.username, client.password)
            mapOf("NewX_AVM-DE_InternalNumber" to client.internalNumber)
        }
        tr064.action(VOIP, VOIP_CONTROL, "X_AVM-DE_DeleteClient") { args ->
            confirmed(args)
            if (!clients.removeIf { it.index.toString() == args["NewX_AVM-DE_ClientIndex"] }) throw Tr064Service.Fault(714, "No such array entry")
            emptyMap()
        }
        tr064.action(AUTH, AUTH_CONTROL, "SetConfig") { args ->
            when (args["NewAction"]) {
                "start" -> {
                    val token = ByteArray(8).also(random::nextBytes).joinToString("") { "%02x".format(it) }
                    tokens[token] = "waitingforauth"
                    thread(isDaemon = true) {
                        Thread.sleep(confirmAfterMs)
                        if (tokens.replace(token, "waitingforauth", "authenticated")) {
                            println("FRITZ!Box stand-in: second factor confirmed at the box (a key pressed)")
                        }
                    }
                    mapOf("NewToken" to token, "NewState" to "waitingforauth", "NewMethods" to "button,dtmf;*1470")
                }
                "stop" -> {
                    args[Tr064Service.TOKEN]?.let { tokens[it] = "stopped" }
                    mapOf("NewState" to "stopped")
                }
                else -> throw Tr064Service.Fault(402, "Invalid arguments")
            }
        }
        tr064.action(AUTH, AUTH_CONTROL, "GetState") { args ->
            mapOf("NewState" to (tokens[args[Tr064Service.TOKEN]] ?: "failure"))
        }
    }

    /** Refuses a change without a token confirmed at the box; the token is used up. */
    private fun confirmed(args: Map<String, String>) {
        if (args[Tr064Service.TOKEN]?.let { tokens.remove(it, "authenticated") } != true) {
            throw Tr064Service.Fault(866, "second factor authentication required")
        }
    }

    private fun list(items: List<Map<String, String>>) = buildString {
        append("<List>")
        items.forEach { item -> append("<Item>"); item.forEach { (k, v) -> append("<$k>${Tr064Service.esc(v)}</$k>") }; append("</Item>") }
        append("</List>")
    }

    companion object {
        const val VOIP = "urn:dslforum-org:service:X_VoIP:1"
        const val VOIP_CONTROL = "/upnp/control/x_voip"
        const val AUTH = "urn:dslforum-org:service:X_AVM-DE_Auth:1"
        const val AUTH_CONTROL = "/upnp/control/x_auth"
    }
}
