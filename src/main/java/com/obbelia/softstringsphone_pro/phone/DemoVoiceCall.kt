package com.obbelia.softstringsphone_pro.phone

import com.obbelia.softstringsphone_pro.data.Demo
import kotlin.concurrent.thread

/**
 * A call in the demo: no line, no audio. A number of the demo phone book rings and answers with its
 * name; any other number rings unanswered.
 */
internal class DemoVoiceCall(
    private val number: String,
    private val report: (CallPhase, EndReason?, String?) -> Unit,
) : VoiceCall {
    @Volatile private var ended = false

    fun start() = thread(name = "demo-call", isDaemon = true) {
        report(CallPhase.DIALING, null, null)
        Thread.sleep(RING_MS / 3)
        if (ended) return@thread
        report(CallPhase.RINGING, null, null)
        Thread.sleep(RING_MS)
        if (ended) return@thread
        val contact = Demo.phonebook().firstOrNull { it.number == number }
        if (contact == null) {
            ended = true
            report(CallPhase.ENDED, EndReason.NO_ANSWER, null)
        } else {
            report(CallPhase.ACTIVE, null, contact.name)
        }
    }

    override fun accept() {}

    override fun hangup() {
        if (ended) return
        ended = true
        report(CallPhase.ENDED, EndReason.HANGUP, null)
    }

    override fun dtmf(key: Char) {}

    companion object {
        const val RING_MS = 1500L
    }
}
