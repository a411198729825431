package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.obbelia.frittenfax.FaxRequest
import com.obbelia.frittenfax.voice.AgentReply
import com.obbelia.frittenfax.voice.VoiceHub
import com.obbelia.softstringsphone_pro.assist.PdfTask

/** What the voice agent ([rememberVoiceAgent]) shows, and the gestures of its button and panel. */
class VoiceAgentState {
    enum class Phase { IDLE, COMMAND, DICTATION }

    val hub: VoiceHub = VoiceHub
    var phase by mutableStateOf(Phase.IDLE)
    /** The words heard so far, and the sentence that was acted on. */
    var partial by mutableStateOf("")
    var heard by mutableStateOf<String?>(null)
    var reply by mutableStateOf<AgentReply?>(null)
    /** Whether speech input is set up, and whether the session runs through the online recogniser. */
    var ready by mutableStateOf(false)
    var online by mutableStateOf(false)

    /** Listening, for a command or dictation. */
    val active: Boolean get() = phase != Phase.IDLE

    var tap: () -> Unit = {}
    var command: () -> Unit = {}
    var dismiss: () -> Unit = {}
    var confirm: () -> Unit = {}
    var pick: (Int) -> Unit = {}

    fun onTap() = tap()
    fun onConfirm() = confirm()
    fun onDismiss() = dismiss()
    fun onPick(index: Int) = pick(index)
}

/** What the voice agent does in the app (MainActivity). */
interface AgentActions {
    fun call(number: String, name: String)
    fun fax(request: FaxRequest)
    fun showArea(area: AgentArea)
    fun settings()
    /** Opens the assistant with [text] as its question. */
    fun assistant(text: String)
    fun pdf(task: PdfTask)
    fun back()
    /** The area on show, or null outside the home (settings, setup). */
    fun area(): AgentArea?
}
