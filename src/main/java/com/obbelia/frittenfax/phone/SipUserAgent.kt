/*
 * Runs one SIP account over a single SipLink. start resolves the server, opens the link and
 * launches a read thread and a register thread. The read thread parses each message: responses go
 * to the waiting client transaction keyed by branch and method, and requests go to per-call
 * handling looked up by Call-ID. The calls and clients maps, the link and the volatile status
 * fields are shared between the read, register, invite, incoming and timer threads; changes to the
 * registration outcome notify lock, so waitRegistered wakes. stop should come last: it hangs up
 * calls, unregisters, closes the link and shuts down the timer executor.
 */
package com.obbelia.frittenfax.phone

import com.obbelia.frittenfax.fritzbox.DigestAuth
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import kotlin.concurrent.thread

/**
 * A SIP user agent (RFC 3261) for one [account]: registers with digest authentication and keeps the
 * registration fresh, places calls (INVITE/ACK/CANCEL/BYE) and takes incoming ones, over UDP or, for
 * a [SipAccount.secure] account, TLS with SRTP. Plain SIP goes only to a server in the home network
 * ([SipSecurity.isHomeServer]); otherwise [start] refuses and sets [homeNoTls].
 *
 * [locate] finds the server (the phone app passes its home-network-aware resolver) and [sdp] makes
 * the audio offers and answers.
 */
class SipUserAgent(
    private val account: SipAccount,
    private val dns: () -> List<InetAddress>,
    private val log: (String) -> Unit = {},
    private val locate: (SipAccount, String, () -> List<InetAddress>, (String) -> Unit) -> Target =
        { a, d, s, l -> SipServer.resolve(a, d, s, l).let { Target(it.address, it.verifyHost) } },
    private val sdp: SdpPlan = G711Sdp,
) {
    /** Where the server is: its address (null = not found), the name its certificate must carry, and
     *  whether a home-network name is out of reach right now. */
    class Target(val address: InetSocketAddress?, val verifyHost: String, val notLocal: Boolean = false)

    /** Why the agent could not reach its server, beside the SIP status in [regCode]. */
    enum class Problem { NONE, NOT_FOUND, NOT_LOCAL, TLS, NO_ANSWER }

    // Becomes true on a 2xx REGISTER answer and false again on refusal, transport failure, link
    // loss or stop.
    @Volatile var registered = false; private set
    /** Status of the last REGISTER answer (0 = none). */
    @Volatile var regCode = 0; private set
    /** The registration state as a line for the user. */
    @Volatile var regText = ""; private set
    /** True when [start] refused plain SIP to a server outside the home network. */
    @Volatile var homeNoTls = false; private set
    // Set by fail and cleared by each successful connect or 2xx registration; while it is not
    // NONE, waitRegistered stops waiting.
    @Volatile var problem = Problem.NONE; private set
    /** Our address as the registrar saw it (received/rport in its answer's Via), when it says so. */
    @Volatile var publicAddress: Pair<String, Int>? = null; private set
    /** Our SIP port (0 before [start]). */
    @Volatile var localSipPort = 0; private set

    private val domain = SipServer.domainOf(account)
    // Address of record used in REGISTER From/To and as the local URI of outgoing calls; user 123
    // at domain d gives sip:123@d.
    private val aor = "sip:${account.user}@$domain"
    // Monitor that waitRegistered waits on; every path that settles the registration outcome calls
    // notifyAll on it.
    private val lock = Object()
    // Cleared only by stop; the read and register loops both end once it is false.
    @Volatile private var running = false
    // Replaced on every reconnect; the read loop and UDP retransmit timers compare identity with
    // the link they started on, so stale ones stop once a new link is in place.
    @Volatile private var link: SipLink? = null
    // Read when an INVITE arrives; null means new calls are answered with 480.
    private var onIncoming: ((SipCall) -> Unit)? = null
    // Keyed by Call-ID. Outgoing calls are added in placeCall; incoming ones are added only when
    // they ring or are refused with 488.
    private val calls = ConcurrentHashMap<String, SipCall>()
    // Keyed as "branch/method", so a CANCEL that shares its INVITE's branch still gets its own
    // transaction; entries are removed 64 seconds after sending.
    private val clients = ConcurrentHashMap<String, Client>()
    // A single daemon thread runs retransmissions and delayed removals; once stop shuts it down,
    // schedule throws and the surrounding runCatching swallows it.
    private val timers = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "sip-timer").apply { isDaemon = true } }
    // Call-ID and From tag stay fixed for the agent's lifetime, so every refresh and the final
    // unregister update the same registration.
    private val regCallId = SipUtil.token(12)
    private val regTag = SipUtil.token()
    // Incremented before every REGISTER, digest retries included, so each request has a new CSeq
    // within the fixed Call-ID.
    private var regCseq = 0
    private var regThread: Thread? = null
    // The register loop sleeps on this between refreshes; stop and a lost link wake it early.
    private val regWake = Object()
    // Set by readLoop under regWake when the link drops; the register loop then skips its wait and
    // reconnects at once.
    private var reconnect = false

    /** Takes incoming calls; without a handler they are refused with 480. */
    fun setOnIncoming(handler: (SipCall) -> Unit) { onIncoming = handler }

    /**
     * Connects and starts registering. False when the server is not found or not reachable, when
     * TLS fails, or when plain SIP would leave the home network ([homeNoTls]); [regText] says why.
     */
    fun start(): Boolean {
        // A non-blank proxy is what gets checked, otherwise the server; the refusal happens before
        // any socket is opened or thread started.
        if (!account.secure && !SipSecurity.isHomeServer(account.proxy.ifBlank { account.server })) {
            homeNoTls = true
            regText = "Unverschlüsseltes SIP nur im Heimnetz – bitte TLS einschalten"
            log("SIP: $regText")
            return false
        }
        // Checked after the TLS rule, so a plain remote account with a blank server still reports
        // homeNoTls.
        if (account.server.isBlank() || account.user.isBlank()) {
            regText = "SIP-Zugang unvollständig"
            return false
        }
        // Must be true before connect, because the read thread started there exits at once while
        // running is false.
        running = true
        // On failure, fail has already set problem and regText.
        if (!connect()) { running = false; return false }
        // The register thread sends its first REGISTER immediately, without waiting first.
        regThread = thread(name = "sip-register", isDaemon = true) { registerLoop() }
        return true
    }

    /** Waits up to [timeoutMs] for the registration; false on refusal or timeout. */
    fun waitRegistered(timeoutMs: Int): Boolean {
        // The deadline is absolute, so a spurious wakeup only shortens the remaining wait.
        val until = System.currentTimeMillis() + timeoutMs
        synchronized(lock) {
            // The wait ends on success, stop, a final refusal (refused stores a status of 300 or
            // more) or a transport problem; a 403 answer, for example, ends it at once with false.
            // A 401 challenge that digest then answers does not end it, because only 2xx and
            // refusals set regCode.
            while (!registered && running && regCode < 300 && problem == Problem.NONE) {
                val left = until - System.currentTimeMillis()
                if (left <= 0) break
                lock.wait(left)
            }
        }
        return registered
    }

    /** Unregisters (waiting at most [timeoutMs]), ends all calls and closes the connection. */
    fun stop(timeoutMs: Int) {
        // A second call, or a call after a failed start, does nothing.
        if (!running) return
        running = false
        // Wakes the register loop so it sees running is false, instead of sleeping out a refresh
        // interval.
        synchronized(regWake) { regWake.notifyAll() }
        // The BYE goes out before the link closes below.
        calls.values.forEach { runCatching { hangup(it, waitForBye = true) } }
        // Unregisters with Expires 0 only when registered. register then returns 0 on the 2xx
        // without setting registered again, and a timeout here does not set problem. running is
        // already false, but request needs only the link.
        if (registered) runCatching { register(0, timeoutMs.toLong()) }
        registered = false
        // Closing makes the read thread's blocking read return null; because running is false,
        // readLoop then exits without reporting a lost connection.
        link?.close()
        link = null
        // shutdownNow drops pending retransmits and delayed removals of calls and transactions.
        timers.shutdownNow()
        // Wakes any waitRegistered caller, which then returns false.
        synchronized(lock) { lock.notifyAll() }
    }

    /**
     * Calls [number] at the account's domain (or a full `user@host` address). The call starts in
     * CALLING and moves on its own. [hide] asks the server to withhold our identity (RFC 3323).
     */
    fun placeCall(number: String, t38: T38Mode, hide: Boolean = false): SipCall {
        // An outgoing call (incoming = false) with a random 12-character Call-ID.
        val call = SipCall(this, false, SipUtil.token(12))
        call.t38 = t38
        call.remoteNumber = number
        call.localUri = "\"${account.displayName.ifBlank { account.user }}\" <$aor>"
        // "0301234" becomes sip:0301234@domain; "alice@host" and "sip:alice@host" both become
        // sip:alice@host.
        call.remoteTarget = if ('@' in number) "sip:" + number.removePrefix("sip:") else "sip:$number@$domain"
        // Carries no tag yet; the 2xx answer replaces it with the To header that holds the remote
        // tag.
        call.remoteUri = "<${call.remoteTarget}>"
        call.hide = hide
        // Registered before the invite thread starts, so a BYE, INFO or repeated 2xx for this
        // Call-ID finds the call.
        calls[call.callId] = call
        // invite blocks until the call is answered or fails, so it runs on its own thread and
        // placeCall returns immediately.
        thread(name = "sip-invite", isDaemon = true) {
            try { invite(call) } catch (e: Exception) {
                log("SIP: Anruf fehlgeschlagen (${e.javaClass.simpleName})")
                // A failure status already stored on the call is kept; otherwise the call ends
                // with 500.
                call.end(if (call.code >= 300) call.code else 500)
            } finally { if (call.ended) calls.remove(call.callId) }
        }
        return call
    }

    // ---- connection and registration ------------------------------------------------------------

    private fun connect(): Boolean {
        // An exception from the resolver counts the same as an address not found.
        val target = try { locate(account, domain, dns, log) } catch (e: Exception) { Target(null, domain) }
        val address = target.address
        if (address == null) {
            // notLocal separates a home-network name that is out of reach now from a name that did
            // not resolve at all.
            fail(if (target.notLocal) Problem.NOT_LOCAL else Problem.NOT_FOUND,
                if (target.notLocal) "SIP-Server ist gerade nicht im Heimnetz" else "SIP-Server nicht gefunden")
            return false
        }
        val l = try {
            // A secure account always gets a TLS stream, because verifyHost is never null here;
            // otherwise UDP is used, and this path never opens plain TCP.
            if (account.secure) SipLink.Stream(address, target.verifyHost) else SipLink.Udp(address)
        } catch (e: SSLException) {
            fail(Problem.TLS, "TLS-Verbindung fehlgeschlagen (${e.message})")
            return false
        } catch (e: Exception) {
            fail(Problem.NO_ANSWER, "SIP-Server nicht erreichbar (${e.javaClass.simpleName})")
            return false
        }
        // The link is stored before the read thread starts, because readLoop exits as soon as link
        // is not the link it was given.
        link = l
        localSipPort = l.localPort
        problem = Problem.NONE
        thread(name = "sip-read", isDaemon = true) { readLoop(l) }
        return true
    }

    // Records the problem, clears registered and wakes waitRegistered, which then ends because
    // problem is no longer NONE.
    private fun fail(p: Problem, text: String) {
        problem = p
        regText = text
        registered = false
        log("SIP: $text")
        synchronized(lock) { lock.notifyAll() }
    }

    // Each round reconnects if the link was lost, then registers for 600 seconds, and sleeps until
    // the next refresh or until regWake is notified.
    private fun registerLoop() {
        while (running) {
            val expires = try {
                // A failed reconnect counts as expiry 0, so the next attempt comes after 30
                // seconds.
                if (link == null && !connect()) 0 else register(600, 10_000)
            } catch (e: InterruptedException) { return } catch (e: Exception) { 0 }
            // A granted expiry of 600 gives 300 000 ms. A granted expiry of 30 gives 15, which is
            // raised to 20 000 ms. A failure gives 30 000 ms.
            val wait = if (expires > 0) (expires / 2).coerceAtLeast(20) * 1000L else 30_000L
            synchronized(regWake) {
                // reconnect is checked under the same monitor readLoop uses to set it, so a
                // wake-up sent before the wait starts is not lost.
                if (!reconnect && running) try { regWake.wait(wait) } catch (e: InterruptedException) { return }
                reconnect = false
            }
        }
    }

    /** One REGISTER (with the digest round); the granted expiry in seconds, 0 on failure. */
    private fun register(expires: Int, timeoutMs: Long): Int {
        // The Authorization or Proxy-Authorization header for the next round; it stays null until
        // the server challenges.
        var auth: Pair<String, String>? = null
        // Up to three rounds: the first request, the answer to a challenge, and one more if the
        // nonce is reported stale. If the third round is still challenged, the loop falls through
        // to return 0.
        repeat(3) {
            // The link can vanish in the middle of the rounds when the read thread reports it
            // lost.
            val l = link ?: return 0
            val headers = mutableListOf(
                "Max-Forwards" to "70",
                "From" to "<$aor>;tag=$regTag",
                "To" to "<$aor>",
                "Call-ID" to regCallId,
                "CSeq" to "${++regCseq} REGISTER",
                "Contact" to contact(l),
                "Expires" to "$expires",
                "Allow" to ALLOW,
                "User-Agent" to USER_AGENT,
            )
            auth?.let { headers.add(it) }
            // request returns null when no final answer comes within timeoutMs.
            val r = request("REGISTER sip:$domain", headers, timeoutMs) ?: run {
                // A timeout on unregister (expires 0) is not reported as a problem.
                if (expires > 0) fail(Problem.NO_ANSWER, "Keine Antwort vom SIP-Server")
                return 0
            }
            when {
                r.status in 200..299 -> {
                    regCode = r.status
                    // For an unregister, a 2xx only records the status.
                    if (expires == 0) return 0
                    registered = true
                    problem = Problem.NONE
                    regText = "${r.status} ${r.reason}".trim()
                    // When the top Via carries received=A and rport=P, publicAddress becomes (A,
                    // P); if rport has no number, the link's local port is used instead.
                    SipUtil.param(r.topVia(), "received").takeIf { it.isNotEmpty() }?.let { seen ->
                        publicAddress = seen to (SipUtil.param(r.topVia(), "rport").toIntOrNull() ?: l.localPort)
                    }
                    log("SIP: registriert ($regText)")
                    synchronized(lock) { lock.notifyAll() }
                    // Takes the expires parameter of the first Contact, else the Expires header,
                    // else the requested value; a Contact ending in ;expires=120 gives 120.
                    val granted = SipUtil.param(r.getAll("contact").firstOrNull().orEmpty(), "expires").toIntOrNull()
                        ?: r.get("expires").trim().toIntOrNull() ?: expires
                    // Raised to at least 1, because registerLoop treats 0 as failure.
                    return granted.coerceAtLeast(1)
                }
                (r.status == 401 || r.status == 407) && (auth == null || stale(r)) ->
                    auth = authorize(r, "REGISTER", "sip:$domain") ?: return refused(r)
                else -> return refused(r)
            }
        }
        // Reached only when all three rounds were answered with a challenge.
        return 0
    }

    // Stores the refusal status, which also ends waitRegistered, and reports it as the
    // user-visible line.
    private fun refused(r: SipMessage): Int {
        regCode = r.status
        registered = false
        regText = "${r.status} ${r.reason}".trim()
        log("SIP: Registrierung abgelehnt ($regText)")
        synchronized(lock) { lock.notifyAll() }
        return 0
    }

    // stale=true in either challenge header means only the nonce expired, so another digest round
    // with the same credentials is worth sending.
    private fun stale(r: SipMessage) =
        (r.get("www-authenticate") + r.get("proxy-authenticate")).contains("stale=true", ignoreCase = true)

    /** The Authorization (401) or Proxy-Authorization (407) header answering [r]'s challenge. */
    private fun authorize(r: SipMessage, method: String, uri: String): Pair<String, String>? {
        // A 407 comes from a proxy and is answered with Proxy-Authorization; a 401 is answered
        // with Authorization, each from its matching challenge header.
        val proxy = r.status == 407
        // A challenge that cannot be parsed gives null, and callers treat that as a refusal.
        val challenge = DigestAuth.parseChallenge(r.get(if (proxy) "proxy-authenticate" else "www-authenticate"))
            ?: return null
        // The separate auth user is used when set, otherwise the SIP user name.
        val user = account.authUser.ifBlank { account.user }
        return (if (proxy) "Proxy-Authorization" else "Authorization") to
            DigestAuth.authorization(challenge, user, account.password, method, uri)
    }

    // ---- transactions ---------------------------------------------------------------------------

    private class Client(val method: String) {
        /**
         * Filled by the read thread and drained by request or invite. answered is set on any
         * response and final on a status of 200 or more; both stop UDP retransmission.
         */
        val responses = LinkedBlockingQueue<SipMessage>()
        @Volatile var answered = false
        @Volatile var final = false
    }

    // The branch doubles as the transaction key. rport asks the server to answer to the port the
    // request came from; the header reads, for example, SIP/2.0/UDP host:port;branch=b;rport.
    private fun via(l: SipLink, branch: String = SipUtil.branch()) =
        "SIP/2.0/${l.proto} ${host(l.localAddress)}:${l.localPort};branch=$branch;rport"

    private fun contact(l: SipLink): String {
        // UDP is the default transport, so only stream links add a parameter, such as
        // ;transport=tls.
        val t = if (l.proto == "UDP") "" else ";transport=${l.proto.lowercase()}"
        return "<sip:${account.user}@${host(l.localAddress)}:${l.localPort}$t>"
    }

    // Drops an IPv6 zone suffix and brackets IPv6 literals: fe80::1%wlan0 becomes [fe80::1].
    private fun host(a: InetAddress) = a.hostAddress.substringBefore('%').let { if (':' in it) "[$it]" else it }

    /** Sends a non-INVITE request or a re-INVITE (its headers after the Via, then [body]) and waits for the final response (null on timeout). */
    private fun request(firstLine: String, headers: List<Pair<String, String>>, timeoutMs: Long, body: ByteArray = ByteArray(0)): SipMessage? {
        val l = link ?: return null
        val branch = SipUtil.branch()
        // The Via is put first and carries the same branch that send uses as the transaction key.
        val c = send(l, firstLine, listOf("Via" to via(l, branch)) + headers, branch, body)
        val until = System.currentTimeMillis() + timeoutMs
        while (true) {
            val left = until - System.currentTimeMillis()
            if (left <= 0) return null
            // Waits only for the time left, so provisional responses do not extend the overall
            // timeout.
            val r = c.responses.poll(left, TimeUnit.MILLISECONDS) ?: return null
            // Provisional responses are skipped; the first final response is returned.
            if (r.status >= 200) return r
        }
    }

    /** Sends a request as a new client transaction; over UDP it is repeated until answered (RFC 3261 17.1). */
    private fun send(l: SipLink, firstLine: String, headers: List<Pair<String, String>>, branch: String, body: ByteArray = ByteArray(0)): Client {
        val method = firstLine.substringBefore(' ')
        val client = Client(method)
        // Matches the key that onResponse builds from the response's Via branch and CSeq method.
        val key = "$branch/$method"
        clients[key] = client
        val bytes = SipMessage.build("$firstLine SIP/2.0", headers, body)
        l.send(bytes)
        // Stream links are not retransmitted, and ACK never is.
        if (l.proto == "UDP" && method != "ACK") {
            // The first resend comes after 500 ms, then the gaps double up to 4 s. Resends stop on
            // a final answer, on any answer to an INVITE, when the summed gaps pass 32 s, or when
            // the link has been replaced.
            var interval = 500L
            var total = 0L
            fun again() {
                if (client.final || (method == "INVITE" && client.answered) || total > 32_000 || link !== l) return
                runCatching { l.send(bytes) }
                total += interval
                interval = (interval * 2).coerceAtMost(4000)
                runCatching { timers.schedule({ again() }, interval, TimeUnit.MILLISECONDS) }
            }
            runCatching { timers.schedule({ again() }, interval, TimeUnit.MILLISECONDS) }
        }
        // Keeps the transaction for 64 seconds, so late or repeated responses still match it
        // within that window.
        timers.runCatching { schedule({ clients.remove(key) }, 64, TimeUnit.SECONDS) }
        return client
    }

    private fun readLoop(l: SipLink) {
        while (running && link === l) {
            // null means the link closed or failed.
            val bytes = l.read() ?: break
            // A message that cannot be parsed is dropped, and reading goes on.
            val m = try { SipMessage.parse(bytes) } catch (e: Exception) { continue }
            // Handler errors are only logged, so one bad message does not stop the loop.
            try { if (m.isRequest) onRequest(m) else onResponse(m) } catch (e: Exception) {
                log("SIP: ${e.javaClass.simpleName} bei ${m.method ?: m.status}")
            }
        }
        // Only a loss on the current link during normal running is reported; after stop or a
        // reconnect the thread ends quietly.
        if (running && link === l) {
            // Cleared before fail, so registerLoop sees a null link and calls connect.
            link = null
            fail(Problem.NO_ANSWER, "Verbindung zum SIP-Server getrennt")
            l.close()
            synchronized(regWake) { reconnect = true; regWake.notifyAll() }
        }
    }

    private fun onResponse(r: SipMessage) {
        // Looked up by the top Via branch and the CSeq method.
        val c = clients["${r.branch()}/${r.cseq().second}"]
        if (c == null) {
            // A repeated 200 OK to an INVITE whose transaction is over: ACK it again.
            if (r.status in 200..299 && r.cseq().second == "INVITE") calls[r.get("call-id")]?.let { ack(it, r) }
            return
        }
        // invite already consumed and acknowledged the first 2xx; queueing a repeat here would go
        // unread, so only the ACK is sent again.
        if (c.final && c.method == "INVITE" && r.status in 200..299) {
            // A repeated 200 OK while the transaction is still kept: ACK it again.
            calls[r.get("call-id")]?.takeIf { it.code in 200..299 }?.let { ack(it, r) }
            return
        }
        // Any response, provisional or final, stops INVITE retransmission.
        c.answered = true
        if (r.status >= 200) c.final = true
        c.responses.add(r)
    }

    /** Sends the response [status] to request [q]; [extra] headers and [body] added. */
    private fun respond(q: SipMessage, status: Int, reason: String, toTag: String? = null,
                        extra: List<Pair<String, String>> = emptyList(), body: ByteArray = ByteArray(0)) {
        val l = link ?: return
        val headers = ArrayList<Pair<String, String>>()
        // Every Via is copied in order, so the response retraces the path of the request.
        q.getAll("via").forEach { headers.add("Via" to it) }
        headers.add("From" to q.get("from"))
        val to = q.get("to")
        // The tag is added only when the request's To has none: <sip:a@b> with toTag x becomes
        // <sip:a@b>;tag=x, while an in-dialog request keeps its To unchanged.
        headers.add("To" to if (toTag != null && SipUtil.param(to, "tag").isEmpty()) "$to;tag=$toTag" else to)
        headers.add("Call-ID" to q.get("call-id"))
        headers.add("CSeq" to q.get("cseq"))
        // Only INVITE responses from 101 to 299 echo Record-Route and carry a Contact, which the
        // caller needs for its dialog.
        if (status in 101..299 && q.method == "INVITE") {
            q.getAll("record-route").forEach { headers.add("Record-Route" to it) }
            // Skipped when the caller already passes a Contact in extra, to avoid sending two.
            if (extra.none { it.first == "Contact" }) headers.add("Contact" to contact(l))
        }
        headers.add("User-Agent" to USER_AGENT)
        headers.addAll(extra)
        l.send(SipMessage.build("SIP/2.0 $status $reason", headers, body))
    }

    private fun onRequest(q: SipMessage) {
        val call = calls[q.get("call-id")]
        when (q.method) {
            "INVITE" -> if (call == null) incoming(q) else reinvite(call, q)
            "ACK" -> if (call != null && call.incoming && call.state == SipCall.State.RINGING && call.code in 200..299) {
                // If the INVITE carried no offer, our 200 carried the offer and the ACK brings the
                // answer, which sets the media here.
                if (call.media == null && q.body.isNotEmpty()) {
                    sdp.pick(q.body.toString(Charsets.UTF_8), account.secure)?.let { setMedia(call, it) }
                }
                // CONNECTED also stops the 200 OK retransmission started in answer.
                call.state = SipCall.State.CONNECTED
            } else if (call != null && call.code >= 300) {
                // The ACK to our failure response closes the exchange, so the call can be dropped
                // now.
                calls.remove(call.callId)
            }
            "BYE" -> {
                // 481 when no call has this Call-ID.
                respond(q, if (call == null) 481 else 200, if (call == null) "Call/Transaction Does Not Exist" else "OK")
                if (call != null) {
                    call.events.add("Gegenseite hat aufgelegt")
                    // Keeps a 2xx status already on the call; otherwise 200.
                    call.end(call.code.takeIf { it in 200..299 } ?: 200, byRemote = true)
                    calls.remove(call.callId)
                }
            }
            "CANCEL" -> {
                respond(q, if (call == null) 481 else 200, if (call == null) "Call/Transaction Does Not Exist" else "OK")
                // Only an incoming call not yet answered or refused can be cancelled; its original
                // INVITE then gets 487.
                if (call != null && call.incoming && call.code == 0) {
                    call.invite?.let { respond(it, 487, "Request Terminated", call.localTag) }
                    call.events.add("Anrufer hat aufgelegt")
                    call.end(487, byRemote = true)
                }
            }
            "INFO" -> {
                respond(q, if (call == null) 481 else 200, if (call == null) "Call/Transaction Does Not Exist" else "OK")
                // Hands the content type and body to the call's onInfo handler, if one is set.
                call?.onInfo?.invoke(q.get("content-type"), q.body)
            }
            "OPTIONS", "NOTIFY" -> respond(q, 200, "OK", extra = listOf("Allow" to ALLOW))
            else -> respond(q, 501, "Not Implemented")
        }
    }

    // ---- incoming calls -------------------------------------------------------------------------

    private fun incoming(q: SipMessage) {
        // An incoming call keeps the caller's Call-ID.
        val call = SipCall(this, true, q.get("call-id"))
        // Kept so answer, reject and CANCEL handling can respond to the original INVITE.
        call.invite = q
        call.remoteTag = SipUtil.param(q.get("from"), "tag")
        call.localUri = q.get("to")
        call.remoteUri = q.get("from")
        // Requests go to the caller's Contact, falling back to its From URI.
        call.remoteTarget = SipUtil.uriOf(q.getAll("contact").firstOrNull() ?: q.get("from"))
        call.routeSet = q.getAll("record-route")
        // Our own in-dialog requests such as BYE start from this CSeq value.
        call.cseq = 1
        // From <sip:0301234@host> gives 0301234.
        call.remoteNumber = userOf(SipUtil.uriOf(q.get("from")))
        call.assertedNumber = q.get("p-asserted-identity").let { if (it.isEmpty()) "" else userOf(SipUtil.uriOf(it)) }
        // 100 Trying goes out first, before the offer is checked.
        respond(q, 100, "Trying")
        val body = q.body.toString(Charsets.UTF_8)
        // With no offer, answer later puts our own offer into the 200 OK.
        if (body.isNotBlank()) {
            val choice = sdp.pick(body, account.secure)
            if (choice == null) {
                call.problem = noMedia(body)
                respond(q, 488, "Not Acceptable Here", call.localTag)
                call.code = 488
                call.events.add("Kein passendes Sprachformat (488)")
                // Kept so the ACK to the 488 finds the call and removes it; otherwise the timer
                // below removes it after 32 seconds.
                calls[call.callId] = call
                call.end(488)
                timers.runCatching { schedule({ calls.remove(call.callId) }, 32, TimeUnit.SECONDS) }
                return
            }
            call.media = choice
        }
        // Read once, so a handler changed in the meantime cannot differ between the check and the
        // call.
        val handler = onIncoming
        if (handler == null) {
            // The call is not added to calls, so the ACK to this 480 finds no call and is ignored.
            respond(q, 480, "Temporarily Unavailable", call.localTag)
            return
        }
        calls[call.callId] = call
        // 180 Ringing carries our To tag, which the dialog keeps.
        respond(q, 180, "Ringing", call.localTag)
        call.events.add("Eingehender Anruf von ${call.remoteNumber}")
        // The handler runs on its own thread, so the read loop is not blocked while the user
        // decides.
        thread(name = "sip-incoming", isDaemon = true) { handler(call) }
    }

    // Answers an incoming call with 200 OK and media; outgoing calls have no stored INVITE and
    // return at once.
    internal fun answer(call: SipCall) {
        val q = call.invite ?: return
        // Works only once, and only while the call is neither ended nor already answered or
        // refused.
        if (call.ended || call.code != 0) return
        val l = link ?: return
        val rtp = RtpSession(l.localAddress)
        call.rtp = rtp
        val offer = call.media
        // A secure account gets fresh local SRTP keys for each call.
        val keys = if (account.secure) SrtpKeys.random() else null
        call.localKeys = keys
        val body = if (offer != null) {
            rtp.remote = InetSocketAddress(offer.ip, offer.port)
            // SRTP is switched on only when both sides have keys and the offer names a suite.
            if (keys != null && offer.keys != null && offer.suite != null) rtp.secure(keys, offer.keys, offer.suite)
            // The brackets are trimmed because the SDP takes a bare IPv6 address.
            sdp.answer(offer, host(l.localAddress).trim('[', ']'), rtp.port, sessionId(), keys)
        } else sdp.offer(host(l.localAddress).trim('[', ']'), rtp.port, sessionId(), keys)
        // The code is set before sending, so a reject or CANCEL arriving afterwards sees the call
        // as answered.
        call.code = 200
        val bytes = listOf("Contact" to contact(l), "Content-Type" to "application/sdp", "Allow" to ALLOW)
        respond(q, 200, "OK", call.localTag, bytes, body.toByteArray())
        call.events.add("Angenommen")
        // Resends come at 0.5, 1.5, 3.5, 7.5, 11.5, 15.5 and 19.5 s: seven in all, with gaps
        // capped at 4 s. They stop earlier when the ACK marks the call CONNECTED or the call ends.
        if (l.proto == "UDP") {
            // Repeat the 200 OK until the ACK arrives (RFC 3261 13.3.1.4).
            var interval = 500L
            fun again() {
                if (call.state != SipCall.State.RINGING || call.ended || interval > 32_000) return
                runCatching { respond(q, 200, "OK", call.localTag, bytes, body.toByteArray()) }
                interval *= 2
                runCatching { timers.schedule({ again() }, interval.coerceAtMost(4000), TimeUnit.MILLISECONDS) }
            }
            runCatching { timers.schedule({ again() }, interval, TimeUnit.MILLISECONDS) }
        }
    }

    // Refuses an unanswered incoming call; a code missing from REASONS is sent with the reason
    // "Busy Here".
    internal fun reject(call: SipCall, code: Int) {
        val q = call.invite ?: return
        if (call.ended || call.code != 0) return
        call.code = code
        respond(q, code, REASONS[code] ?: "Busy Here", call.localTag)
        call.events.add("Abgewiesen ($code)")
        call.end(code)
        // Kept 32 seconds so the ACK to the refusal still finds the call.
        timers.runCatching { schedule({ calls.remove(call.callId) }, 32, TimeUnit.SECONDS) }
    }

    private fun reinvite(call: SipCall, q: SipMessage) {
        val body = q.body.toString(Charsets.UTF_8)
        // A retransmitted first INVITE has the same branch and is ignored.
        if (call.invite?.branch() == q.branch()) return   // a repeated INVITE
        // An empty re-INVITE keeps the current audio choice.
        val choice = if (body.isBlank()) call.media else sdp.pick(body, account.secure)
        val l = link ?: return
        val rtp = call.rtp
        // T.38 is considered only when enabled and the body offers no usable audio.
        val image = if (call.t38 != T38Mode.OFF && choice == null) T38Media.pick(body) else null
        if (image != null && rtp != null) {
            // The other side moves the fax to T.38: its IFPs come and go as UDPTL on the call's port.
            rtp.remote = image
            call.t38Remote = image
            call.events.add("T.38 angefragt, angenommen")
            val answer = T38Media.sdp(host(l.localAddress).trim('[', ']'), rtp.port, sessionId())
            respond(q, 200, "OK", extra = listOf("Contact" to contact(l), "Content-Type" to "application/sdp"), body = answer.toByteArray())
            return
        }
        // Refused when nothing in the offer fits or the call has no RTP session yet.
        if (choice == null || rtp == null) {
            call.events.add(if ("m=image" in body) "T.38 angefragt, abgelehnt" else "Neues Angebot abgelehnt (488)")
            respond(q, 488, "Not Acceptable Here")
            return
        }
        // A new audio offer moves the RTP peer and is answered with the keys the call already
        // uses.
        call.media = choice
        rtp.remote = InetSocketAddress(choice.ip, choice.port)
        val answer = sdp.answer(choice, host(l.localAddress).trim('[', ']'), rtp.port, sessionId(), call.localKeys)
        respond(q, 200, "OK", extra = listOf("Contact" to contact(l), "Content-Type" to "application/sdp"), body = answer.toByteArray())
    }

    // ---- outgoing calls -------------------------------------------------------------------------

    private fun invite(call: SipCall) {
        // Without a link, the call ends with 503 before anything is sent.
        val l = link ?: run { call.end(503); return }
        val rtp = RtpSession(l.localAddress)
        call.rtp = rtp
        val keys = if (account.secure) SrtpKeys.random() else null
        call.localKeys = keys
        // The offer is built once and reused for the retry after authentication.
        val offer = sdp.offer(host(l.localAddress).trim('[', ']'), rtp.port, sessionId(), keys).toByteArray()
        var auth: Pair<String, String>? = null
        var cseq = 1
        // Each pass sends one INVITE with a new branch; the only repeat is after a 401/407, with
        // the CSeq raised by one.
        while (true) {
            val branch = SipUtil.branch()
            val headers = mutableListOf(
                "Via" to via(l, branch),
                "Max-Forwards" to "70",
                "From" to "${call.localUri};tag=${call.localTag}",
                "To" to call.remoteUri,
                "Call-ID" to call.callId,
                "CSeq" to "$cseq INVITE",
                "Contact" to contact(l),
                "Allow" to ALLOW,
                "User-Agent" to USER_AGENT,
                "Content-Type" to "application/sdp",
            )
            auth?.let { headers.add(it) }
            if (call.hide) headers.add("Privacy" to "id")
            val client = send(l, "INVITE ${call.remoteTarget}", headers, branch, offer)
            // Stored so later in-dialog requests continue numbering from this INVITE.
            call.cseq = cseq
            var provisional = false
            var cancelSent = false
            val start = System.currentTimeMillis()
            while (true) {
                // A CANCEL may go out only after a provisional response. It reuses the INVITE's
                // branch and CSeq number, and because of its method it gets its own transaction.
                if (call.cancelled && provisional && !cancelSent) {
                    cancelSent = true
                    send(l, "CANCEL ${call.remoteTarget}", listOf(
                        "Via" to via(l, branch), "Max-Forwards" to "70",
                        "From" to "${call.localUri};tag=${call.localTag}", "To" to call.remoteUri,
                        "Call-ID" to call.callId, "CSeq" to "$cseq CANCEL"), branch)
                }
                // Polls every 100 ms, so a hangup during dialing is noticed quickly.
                val r = client.responses.poll(100, TimeUnit.MILLISECONDS)
                if (r == null) {
                    val waited = System.currentTimeMillis() - start
                    // With no provisional response, the call gives up after 32 s, or after 4 s
                    // once cancelled; hanging up 1 s after dialing into silence ends the call with
                    // 487 at 4 s.
                    if (!provisional && (waited > 32_000 || (call.cancelled && waited > 4000))) {
                        call.events.add("Keine Antwort")
                        call.end(if (call.cancelled) 487 else 408)
                        return
                    }
                    // After a CANCEL, the call waits up to 32 s for the final response before
                    // ending it as 487 itself.
                    if (call.cancelled && cancelSent && waited > 32_000) { call.end(487); return }
                    continue
                }
                // Only INVITE responses move the call forward.
                if (r.cseq().second != "INVITE") continue
                call.events.add("SIP ${r.status} ${r.reason}")
                when {
                    r.status < 200 -> {
                        provisional = true
                        // Any status from 180 to 183 counts as ringing.
                        if (r.status in 180..183) call.state = SipCall.State.RINGING
                        // Early media (183 with SDP): listen to the network's ringback already.
                        if (r.body.isNotEmpty()) sdp.pick(r.body.toString(Charsets.UTF_8), account.secure)?.let { setMedia(call, it) }
                    }
                    r.status < 300 -> {
                        // The 2xx establishes the dialog: the remote tag, the target from Contact,
                        // and the route set in reversed order for the calling side.
                        call.remoteTag = SipUtil.param(r.get("to"), "tag")
                        call.remoteUri = r.get("to")
                        call.remoteTarget = SipUtil.uriOf(r.getAll("contact").firstOrNull() ?: call.remoteTarget)
                        call.routeSet = r.getAll("record-route").reversed()
                        call.code = r.status
                        // The ACK goes out before the media check, so the dialog is confirmed even
                        // when it is then ended with BYE.
                        ack(call, r)
                        val choice = sdp.pick(r.body.toString(Charsets.UTF_8), account.secure)
                        // An answer with no acceptable audio is hung up and the call ends with
                        // 488.
                        if (choice == null) {
                            call.problem = noMedia(r.body.toString(Charsets.UTF_8))
                            call.events.add("Kein passendes Sprachformat")
                            bye(call)
                            call.end(488)
                            return
                        }
                        setMedia(call, choice)
                        // A hangup that came in while the 2xx was on its way is turned into a BYE.
                        if (call.cancelled) { bye(call); call.end(487); return }
                        call.state = SipCall.State.CONNECTED
                        // With T38Mode.REQUEST, the move to T.38 is asked for as soon as the call
                        // connects.
                        if (call.t38 == T38Mode.REQUEST) requestT38(call, l, rtp)
                        return
                    }
                    (r.status == 401 || r.status == 407) && auth == null && !call.cancelled -> {
                        // The 401/407 is acknowledged on the old branch before the retry.
                        ackFailure(call, r, branch, cseq)
                        auth = authorize(r, "INVITE", call.remoteTarget) ?: run { call.end(r.status); return }
                        cseq++
                        break
                    }
                    else -> {
                        ackFailure(call, r, branch, cseq)
                        // A 487 that follows our CANCEL ends the call as 487; any other status
                        // ends it as received.
                        call.end(if (cancelSent && r.status == 487) 487 else r.status)
                        return
                    }
                }
            }
        }
    }

    /** Asks the other side to move the fax to T.38 (a re-INVITE with our image stream); on a refusal the call stays on G.711. */
    private fun requestT38(call: SipCall, l: SipLink, rtp: RtpSession) {
        val offer = T38Media.sdp(host(l.localAddress).trim('[', ']'), rtp.port, sessionId())
        // A re-INVITE with the next CSeq and a 32-second wait; with no answer, the call simply
        // stays on audio.
        val r = request("INVITE ${call.remoteTarget}", inDialog(call, "${++call.cseq} INVITE") +
            listOf("Contact" to contact(l), "Content-Type" to "application/sdp"), 32_000, offer.toByteArray()) ?: return
        val image = if (r.status in 200..299) T38Media.pick(r.body.toString(Charsets.UTF_8)) else null
        // A 2xx needs its own in-dialog ACK, while a failure is acknowledged on its own branch and
        // CSeq.
        if (r.status in 200..299) ack(call, r) else ackFailure(call, r, r.branch(), call.cseq)
        if (image == null) { call.events.add("T.38 angefragt, abgelehnt"); return }
        rtp.remote = image
        call.t38Remote = image
        call.events.add("T.38 angefragt, angenommen")
    }

    /** Why [body] offers no usable audio: it would do without SRTP ([SipCall.NO_SRTP]), or no codec fits. */
    private fun noMedia(body: String) =
        if (account.secure && sdp.pick(body, false) != null) SipCall.NO_SRTP else SipCall.NO_CODEC

    // Does nothing until the call has an RTP session.
    private fun setMedia(call: SipCall, choice: SdpChoice) {
        val rtp = call.rtp ?: return
        call.media = choice
        rtp.remote = InetSocketAddress(choice.ip, choice.port)
        val keys = call.localKeys
        // SRTP starts only when local keys exist and the chosen media brings remote keys and a
        // suite.
        if (keys != null && choice.keys != null && choice.suite != null) rtp.secure(keys, choice.keys, choice.suite)
    }

    /** ACK for a failure response: same branch and CSeq number as the INVITE (RFC 3261 17.1.1.3). */
    private fun ackFailure(call: SipCall, r: SipMessage, branch: String, cseq: Int) {
        // To is taken from the response, since that carries the tag the failure was sent with.
        val l = link ?: return
        l.send(SipMessage.build("ACK ${call.remoteTarget} SIP/2.0", listOf(
            "Via" to via(l, branch), "Max-Forwards" to "70",
            "From" to "${call.localUri};tag=${call.localTag}", "To" to r.get("to"),
            "Call-ID" to call.callId, "CSeq" to "$cseq ACK")))
    }

    /** ACK for a 2xx: a request of its own within the dialog. */
    private fun ack(call: SipCall, r: SipMessage) {
        val l = link ?: return
        // A fresh branch, because a 2xx ACK is a separate transaction; it reuses the CSeq number
        // of the response.
        l.send(SipMessage.build("ACK ${call.remoteTarget} SIP/2.0", listOf("Via" to via(l)) + inDialog(call, "${r.cseq().first} ACK")))
    }

    // Common headers for in-dialog requests. Any tag already on localUri is stripped and our
    // localTag appended, so the tag appears once.
    private fun inDialog(call: SipCall, cseq: String) = buildList {
        add("Max-Forwards" to "70")
        call.routeSet.forEach { add("Route" to it) }
        add("From" to "${call.localUri.substringBefore(";tag=")};tag=${call.localTag}")
        // Adds the stored remote tag only if remoteUri has none.
        add("To" to call.remoteUri.let { if (SipUtil.param(it, "tag").isEmpty() && call.remoteTag.isNotEmpty()) "$it;tag=${call.remoteTag}" else it })
        add("Call-ID" to call.callId)
        add("CSeq" to cseq)
        add("User-Agent" to USER_AGENT)
    }

    private fun bye(call: SipCall) {
        // Waits up to 4 s for an answer; any failure is ignored.
        runCatching { request("BYE ${call.remoteTarget}", inDialog(call, "${++call.cseq} BYE"), 4000) }
    }

    internal fun hangup(call: SipCall, waitForBye: Boolean = false) {
        // An unanswered incoming call gets 486. An answered incoming call or a connected outgoing
        // call gets a BYE. An outgoing call still dialing is only flagged cancelled, and invite
        // sends the CANCEL.
        when {
            call.ended -> return
            call.incoming && call.code == 0 -> reject(call, 486)
            call.incoming || call.state == SipCall.State.CONNECTED -> {
                call.events.add("Aufgelegt")
                val code = call.code
                // Otherwise the BYE runs on its own thread, so the caller does not block for up to
                // 4 s.
                if (waitForBye) { bye(call); calls.remove(call.callId) }
                else thread(name = "sip-bye", isDaemon = true) { bye(call); calls.remove(call.callId) }
                call.end(code)
            }
            else -> call.cancelled = true
        }
    }

    // Seconds since the epoch, used as the SDP session id.
    private fun sessionId() = System.currentTimeMillis() / 1000

    // sips:alice@host;x gives alice, and tel:123;phone-context=x gives 123.
    private fun userOf(uri: String) =
        uri.replace(Regex("^(sips?|tel):", RegexOption.IGNORE_CASE), "").substringBefore('@').substringBefore(';')

    companion object {
        const val USER_AGENT = "Softstringsphone"
        // Lists the methods onRequest handles.
        const val ALLOW = "INVITE, ACK, CANCEL, BYE, OPTIONS, INFO, NOTIFY"
        // Reason phrases for the codes reject sends.
        private val REASONS = mapOf(480 to "Temporarily Unavailable", 486 to "Busy Here", 603 to "Decline",
            488 to "Not Acceptable Here")
    }
}
