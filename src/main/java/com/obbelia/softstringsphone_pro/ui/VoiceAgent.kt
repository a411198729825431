/*
 * Turns microphone input into dictation, navigation and phone or fax actions, keeping one
 * VoiceAgentState alive across recompositions and hanging gesture lambdas and hub callbacks on it.
 * A gesture first stops any running session, then passes whenReady (no call up, recogniser
 * available, microphone permission granted, with the gesture replayed after a grant), and begin
 * sets the phase and starts the recogniser. The listener sends each final result by phase:
 * dictation writes into the focused target, and commands go to route. route settles an open
 * confirmation or choice first, then asks the on-screen agents, global navigation, how-to
 * questions and a bare-name reading in the phone or fax area, before perform turns the parsed
 * action into calls on AgentActions. show owns the visible reply, its autohide and the automatic
 * re-listen, and the session counter, hideJob and dictation target are shared by all these steps.
 */
package com.obbelia.softstringsphone_pro.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.FaxRequest
import com.obbelia.frittenfax.send.TestFax
import com.obbelia.frittenfax.ui.SendStart
import com.obbelia.frittenfax.voice.AgentReply
import com.obbelia.frittenfax.voice.SpokenInput
import com.obbelia.frittenfax.voice.VoiceHub
import com.obbelia.frittenfax.voice.VoiceTarget
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.AssistantAction
import com.obbelia.softstringsphone_pro.assist.AssistantCommands
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.assist.FaxStart
import com.obbelia.softstringsphone_pro.assist.GlobalVoiceCommand
import com.obbelia.softstringsphone_pro.assist.KnownContact
import com.obbelia.softstringsphone_pro.assist.SpeechPack
import com.obbelia.softstringsphone_pro.assist.VoiceAgentCommands
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import com.obbelia.softstringsphone_pro.assist.VoiceSettings
import com.obbelia.softstringsphone_pro.assist.VoiceSetup
import com.obbelia.softstringsphone_pro.data.HistoryEntry
import com.obbelia.softstringsphone_pro.data.Numbers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The voice agent, wired into Compose. Remembers one [VoiceCommand] and one [VoiceAgentState] and
 * does three things with the microphone:
 *
 * - records dictation into whatever text box is focused;
 * - answers the global buttons (`tap` / `command` / `confirm` / `pick` / `dismiss`);
 * - routes what was said to the [VoiceHub] agents and the phone-book brain.
 */
@Composable
fun rememberVoiceAgent(
    contacts: List<KnownContact>,
    country: String,
    callActive: Boolean,
    actions: AgentActions,
): VoiceAgentState {
    val context = LocalContext.current
    val app = context.applicationContext
    val scope = rememberCoroutineScope()
    // Remembered once, so the lambdas assigned to it further down are replaced on each
    // recomposition and pick up the current callActive, resources and helper functions.
    val state = remember { VoiceAgentState() }
    // The hub receives findNumber, startDictation and stopDictation below, and its agents, focused
    // target and enabled flag steer routing and gestures.
    val hub = state.hub

    val language = AppLanguage.effective(context)
    // Recomputed only when the language changes; bcp keys the recogniser and the readiness effect,
    // so a language change rebuilds both.
    val bcp = remember(language) { VoiceCommand.tagFor(language) }

    // Read fresh on every gesture so new actions, contacts or a new country all take effect.
    val actionsNow = rememberUpdatedState(actions)
    val contactsNow = rememberUpdatedState(contacts)
    val countryNow = rememberUpdatedState(country)

    val resources = LocalResources.current

    // Dictation writes into the focused text box; no panel, no state machine in the way.
    var dictationTarget by remember { mutableStateOf<VoiceTarget?>(null) }
    // Text of the dictation target as read after the last final result; each new result is passed
    // to write together with this base, and then the base is read back, so the next result builds
    // on what is now in the box.
    var dictationBase by remember { mutableStateOf("") }

    /** Bumped on every fresh listen, so stale timers cannot stop a newer session. */
    var session by remember { mutableIntStateOf(0) }

    /** The autohide of the last spoken answer. */
    var hideJob by remember { mutableStateOf<Job?>(null) }

    /** Match a spoken name to a number, read as a call or a fax command. */
    fun findNumber(text: String, forFax: Boolean): Pair<String, String>? {
        // The spoken text is wrapped into a call or fax sentence for the current language and
        // interpreted against the latest contacts; a fax without a number, or any action other
        // than Call, Fax or Choose, gives null, and a choice yields its first candidate as a
        // number-to-name pair.
        val source = if (forFax) {
            VoiceAgentCommands.faxSentence(text, language)
        } else {
            VoiceAgentCommands.callSentence(text, language)
        }
        return when (val parsed = AssistantCommands.interpret(source, contactsNow.value)) {
            is AssistantAction.Fax -> parsed.number?.let { it to parsed.name }
            is AssistantAction.Call -> parsed.number to parsed.name
            is AssistantAction.Choose ->
                parsed.candidates.firstOrNull()?.let { it.number to it.name }
            else -> null
        }
    }

    /** Ask the brain to resolve a spoken name into a number. */
    hub.findNumber = ::findNumber

    // Points at startCommand once that is defined further down.
    var listenAgain: () -> Unit = remember { {} }

    /** Put a result on screen, replacing the one before. */
    fun show(reply: AgentReply?) {
        // Cancelling the previous hide job keeps an older Done timer from clearing this newer
        // reply.
        hideJob?.cancel()
        state.reply = reply
        if (reply is AgentReply.Done) {
            hideJob = scope.launch {
                delay(DONE_VISIBLE_MS)
                // Compared by identity, so a reply replaced in the meantime, even by an equal one,
                // stays on screen.
                if (state.reply === reply) state.reply = null
            }
        }
        // A confirmation listens straight away; "yes" must not need another tap.
        if (reply is AgentReply.Confirm || reply is AgentReply.Choose) {
            scope.launch {
                delay(AUTO_LISTEN_DELAY_MS)
                // Listens again only if the same question is still shown, nothing is listening and
                // the hub is enabled, which it is not during a call.
                if (state.reply === reply && !state.active && hub.enabled) listenAgain()
            }
        }
    }

    fun done(text: String) {
        show(AgentReply.Done(text))
    }

    fun endDictation() {
        // With the target cleared, a late final result in the dictation phase returns early in
        // onFinal instead of writing.
        hub.dictating = null
        dictationTarget = null
    }

    fun FaxStart.toSendStart(): SendStart = when (this) {
        FaxStart.NONE -> SendStart.NONE
        FaxStart.SCAN -> SendStart.SCAN
        FaxStart.PICK_FILE -> SendStart.PICK_FILE
    }

    /** Ask before dialling, naming the contact or else the formatted number. */
    fun confirmCall(number: String, name: String) {
        // With a blank name the prompt shows the number formatted for the current country, while
        // the call itself still gets the original number and the blank name.
        show(
            AgentReply.Confirm(
                resources.getString(
                    R.string.voice_call_confirm,
                    name.ifBlank { Numbers.display(number, countryNow.value) },
                ),
                resources.getString(R.string.voice_call),
            ) { actionsNow.value.call(number, name) },
        )
    }

    // ---------------------------------------------------------------- routing

    /** Carry out one parsed action, showing the result. */
    fun perform(action: AssistantAction, asked: String) {
        // Each branch either puts a question on screen or calls AgentActions and reports the
        // outcome through done.
        when (action) {
            is AssistantAction.Call -> confirmCall(action.number, action.name)
            is AssistantAction.Fax -> {
                // A fax without a number opens an empty new fax; with a number, the fax is
                // prepared for it and the message names the contact or else the raw number, worded
                // differently when numberIsPhone is set.
                if (action.number == null) {
                    actionsNow.value.fax(FaxRequest.NewFax(action.start.toSendStart()))
                    done(resources.getString(R.string.voice_fax_new))
                } else {
                    actionsNow.value.fax(FaxRequest.SendTo(action.number, action.name, action.start.toSendStart()))
                    val who = action.name.ifBlank { action.number }
                    val said = if (action.numberIsPhone) R.string.voice_fax_prepared_phone
                    else R.string.voice_fax_prepared
                    done(resources.getString(said, who))
                }
            }
            AssistantAction.FaxInbox -> {
                actionsNow.value.fax(FaxRequest.Inbox)
                done(resources.getString(R.string.voice_fax_inbox))
            }
            AssistantAction.FaxSent -> {
                actionsNow.value.fax(FaxRequest.Log)
                done(resources.getString(R.string.voice_fax_sent))
            }
            AssistantAction.FaxHome -> {
                actionsNow.value.fax(FaxRequest.Home)
                done(resources.getString(R.string.section_fax))
            }
            AssistantAction.FaxSettings -> {
                actionsNow.value.fax(FaxRequest.Settings)
                done(resources.getString(R.string.voice_fax_settings))
            }
            AssistantAction.Phone -> {
                actionsNow.value.showArea(AgentArea.PHONE)
                done(resources.getString(R.string.section_phone))
            }
            AssistantAction.PhoneSettings -> {
                actionsNow.value.settings()
                done(resources.getString(R.string.settings_title))
            }
            AssistantAction.CallBackMissed -> {
                // The history lookup runs on the IO dispatcher and the reply is shown back on the
                // composition scope; no missed call gives a plain message instead of a question.
                scope.launch {
                    val last: HistoryEntry? = withContext(Dispatchers.IO) { AssistantData.lastMissed(app) }
                    if (last == null) {
                        done(resources.getString(R.string.assist_no_missed))
                        return@launch
                    }
                    // A history entry without a name falls back to a name looked up in the current
                    // contacts.
                    val name = last.name.ifBlank { AssistantData.nameFor(last.number, contactsNow.value) }
                    confirmCall(last.number, name)
                }
            }
            AssistantAction.CallLastFaxSender -> {
                scope.launch {
                    val sender = withContext(Dispatchers.IO) { AssistantData.lastFaxSender(app) }
                    if (sender == null) {
                        done(resources.getString(R.string.assist_no_fax_sender))
                        return@launch
                    }
                    confirmCall(sender, AssistantData.nameFor(sender, contactsNow.value))
                }
            }
            AssistantAction.TestFax -> {
                // Nothing is queued until the user confirms; the queue result is then mapped to
                // the fax module's own strings through the application context.
                show(
                    AgentReply.Confirm(
                        resources.getString(R.string.voice_testfax_confirm),
                        resources.getString(R.string.voice_testfax),
                    ) {
                        scope.launch {
                            val result = withContext(Dispatchers.IO) { FaxBridge.queueTestFax(app) }
                            done(app.getString(when (result) {
                                TestFax.Result.QUEUED -> com.obbelia.frittenfax.R.string.testfax_queued
                                TestFax.Result.NO_NUMBER -> com.obbelia.frittenfax.R.string.testfax_no_number
                                TestFax.Result.NO_SECOND -> com.obbelia.frittenfax.R.string.testfax_no_second
                                TestFax.Result.SAME -> com.obbelia.frittenfax.R.string.testfax_same
                            }))
                        }
                    },
                )
            }
            // Both hand the raw asked text to the assistant and say so.
            AssistantAction.ShowTasks, is AssistantAction.Unknown -> {
                actionsNow.value.assistant(asked)
                done(resources.getString(R.string.voice_to_assistant, asked))
            }
            is AssistantAction.Pdf -> {
                actionsNow.value.pdf(action.task)
                done(resources.getString(R.string.voice_pdf_opened))
            }
            is AssistantAction.Choose -> show(
                AgentReply.Choose(
                    resources.getString(R.string.voice_choose),
                    action.candidates.take(5).map { c ->
                        AgentReply.Option(c.name, c.number) {
                            // Each option captures its own candidate; forFax decides between
                            // preparing a fax and calling, and at most five options are offered.
                            if (action.forFax) actionsNow.value.fax(
                                FaxRequest.SendTo(c.number, c.name, action.start.toSendStart()),
                            ) else actionsNow.value.call(c.number, c.name)
                        }
                    },
                ),
            )
            is AssistantAction.NotFound -> done(
                resources.getString(R.string.voice_not_found, action.name),
            )
        }
    }

    /** Act on what was heard; [candidates] are the recogniser's alternatives, best first. */
    fun route(candidates: List<String>) {
        // Only the best alternative is tested for emptiness; a blank result does nothing and
        // leaves heard as it was.
        val spoken = (candidates.firstOrNull() ?: "").trim()
        if (spoken.isEmpty()) return
        state.heard = spoken

        // An open confirmation answers itself before anything else.
        when (val open = state.reply) {
            is AgentReply.Confirm -> {
                // The reply is cleared before running and the done message is shown after; a run
                // that reports later from a coroutine, such as the test fax, replaces it.
                if (VoiceAgentCommands.isYes(spoken)) {
                    show(null)
                    open.run()
                    done(resources.getString(R.string.voice_done))
                    return
                }
                // An answer that is neither yes nor no falls through and is routed as a new
                // command, and the question is dropped.
                if (VoiceAgentCommands.isNo(spoken)) {
                    done(resources.getString(R.string.voice_cancelled))
                    return
                }
            }
            is AgentReply.Choose -> {
                // Matches the spoken text against option labels and details and returns an index,
                // or a negative value for no match.
                val pick = VoiceAgentCommands.choose(
                    spoken,
                    open.options.map { it.label },
                    open.options.map { it.detail },
                )
                if (pick >= 0) {
                    show(null)
                    open.options[pick].run()
                    done(open.options[pick].label)
                    return
                }
                if (VoiceAgentCommands.isNo(spoken)) {
                    done(resources.getString(R.string.voice_cancelled))
                    return
                }
            }
            else -> Unit
        }

        // Any question still open is cleared here, whatever the new command turns out to be.
        show(null)

        val global = VoiceAgentCommands.global(spoken)
        // A cancel only silences: the reply is already gone and nothing else runs.
        if (global == GlobalVoiceCommand.CANCEL) return

        // The agents on screen get the first say, then global navigation.
        for (agent in hub.agentsTopFirst()) {
            // Each agent, top first, sees up to two alternatives; the first non-null reply wins
            // and heard becomes the alternative that matched, so if only the second one is
            // accepted, heard shows that text.
            for (utterance in candidates.take(2)) {
                val reply = agent.handle(utterance, SpokenInput.normalize(utterance)) ?: continue
                state.heard = utterance
                show(reply)
                return
            }
        }
        // Global navigation only runs when no on-screen agent claimed the words.
        when (global) {
            GlobalVoiceCommand.PHONE -> {
                actionsNow.value.showArea(AgentArea.PHONE)
                done(resources.getString(R.string.section_phone))
                return
            }
            GlobalVoiceCommand.PDF -> {
                actionsNow.value.showArea(AgentArea.PDF)
                done(resources.getString(R.string.section_pdf))
                return
            }
            GlobalVoiceCommand.FAX -> {
                actionsNow.value.showArea(AgentArea.FAX)
                done(resources.getString(R.string.section_fax))
                return
            }
            GlobalVoiceCommand.ASSISTANT -> {
                actionsNow.value.showArea(AgentArea.ASSISTANT)
                done(resources.getString(R.string.section_assistant))
                return
            }
            GlobalVoiceCommand.SETTINGS -> {
                actionsNow.value.settings()
                done(resources.getString(R.string.settings_title))
                return
            }
            GlobalVoiceCommand.BACK -> {
                actionsNow.value.back()
                done(resources.getString(R.string.voice_back))
                return
            }
            GlobalVoiceCommand.CANCEL, null -> Unit
        }

        // How-to questions go to the assistant.
        val (best, parsed) = AssistantCommands.interpretBest(candidates, contactsNow.value)
        // interpretBest chose the best alternative together with its parsed action; how-to
        // questions are recognised on that text.
        if (AssistantCommands.isHowTo(best)) {
            actionsNow.value.assistant(best)
            done(resources.getString(R.string.voice_to_assistant, best))
            return
        }

        // A bare name inside the phone or fax section is read as a call or fax to that name.
        var action = parsed
        // For example, a contact name said in the fax area comes back as a Fax with a number and
        // is prepared as a fax; a result that is not a Call, a Choose or a Fax with a number keeps
        // the original Unknown, which goes to the assistant.
        if (action is AssistantAction.Unknown) {
            val area = actionsNow.value.area()
            if (area == AgentArea.PHONE || area == AgentArea.FAX) {
                val here = AssistantCommands.interpret(
                    if (area == AgentArea.FAX) VoiceAgentCommands.faxSentence(best, language)
                    else VoiceAgentCommands.callSentence(best, language),
                    contactsNow.value,
                )
                if (here is AssistantAction.Call || here is AssistantAction.Choose ||
                    (here is AssistantAction.Fax && here.number != null)
                ) {
                    action = here
                } else {
                    perform(action, best)
                    return
                }
            }
        }
        perform(action, best)
    }

    // Assigned just below from a remember keyed on bcp; the listener does not use it.
    lateinit var voice: VoiceCommand

    val listener = object : VoiceCommand.Listener {
        override fun onPartial(text: String) {
            // Only command partials are shown as heard; dictation partials are ignored.
            if (state.phase == VoiceAgentState.Phase.COMMAND) state.heard = text
        }

        override fun onFinal(text: String, candidates: List<String>) {
            when (state.phase) {
                VoiceAgentState.Phase.DICTATION -> {
                    // No target means dictation already ended, so the result is dropped.
                    val target = dictationTarget ?: return
                    target.write(dictationBase, text)
                    dictationBase = target.read()
                }
                VoiceAgentState.Phase.COMMAND -> route(candidates)
                VoiceAgentState.Phase.IDLE -> Unit
            }
        }

        // Any error resets the session and shows the message as a Done reply, which then hides
        // itself.
        override fun onError(message: String) {
            endDictation()
            state.phase = VoiceAgentState.Phase.IDLE
            state.partial = ""
            done(message)
        }

        override fun onEnd() {
            val phase = state.phase
            // An idle phase means stopAll or begin already reset everything.
            if (phase == VoiceAgentState.Phase.IDLE) return
            if (phase == VoiceAgentState.Phase.DICTATION) endDictation()
            state.phase = VoiceAgentState.Phase.IDLE
            state.partial = ""
        }

        override fun onRms(rms: Float) {
            // The level is passed only to a dictation target; command listening shows no meter.
            if (state.phase == VoiceAgentState.Phase.DICTATION) dictationTarget?.meter(rms)
        }
    }

    // The hint lambda reads the phase and the contacts when it is called, so it sees current
    // values without rebuilding the recogniser.
    voice = remember(bcp) {
        VoiceCommand(context, bcp, listener) {
            // No phrase hints while dictating free text.
            if (state.phase == VoiceAgentState.Phase.DICTATION) emptyList()
            else VoiceCommand.hintsFor(contactsNow.value, language)
        }
    }

    // Keep `ready` in step with the voice settings and the installed speech packs.
    DisposableEffect(bcp) {
        // refresh runs once at once and again on every settings or speech-pack change; both
        // listeners are closed when bcp changes or the agent leaves.
        val refresh = { state.ready = VoiceCommand.isAvailable(app, bcp) }
        val settings = VoiceSettings.of(app).addListener(refresh)
        val packs = SpeechPack.addListener { refresh() }
        refresh()
        onDispose {
            settings.close()
            packs.close()
        }
    }

    // Permission requests queue the gesture they interrupted and replay it on grant.
    var pendingAfterPermission by remember { mutableStateOf<(() -> Unit)?>(null) }
    // The pending gesture is taken and cleared first, so a denial or a repeated result cannot
    // replay an old gesture.
    val micPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val next = pendingAfterPermission
        pendingAfterPermission = null
        if (granted) next?.invoke()
        else done(resources.getString(R.string.assist_mic_needed))
    }

    // ---------------------------------------------------------------- driving

    /** Stop whatever is listening right now. */
    fun stopAll() {
        // The phase is reset right away, so a later onEnd for this session finds IDLE and returns
        // early.
        voice.stop()
        if (state.phase == VoiceAgentState.Phase.DICTATION) endDictation()
        state.phase = VoiceAgentState.Phase.IDLE
        state.partial = ""
    }

    /** Run [ready] once the recogniser and the microphone permission are available. */
    fun whenReady(ready: () -> Unit) {
        // The call check comes first, so no setup screen or permission prompt appears during a
        // call.
        if (callActive) {
            done(resources.getString(R.string.voice_in_call))
            return
        }
        if (!VoiceCommand.isAvailable(app, bcp)) {
            // When the recogniser is unavailable the setup screen is shown if an activity is
            // found, and the gesture is dropped, not replayed; closing setup refreshes ready.
            context.findActivity()?.let { activity ->
                VoiceSetup.show(activity, bcp) { state.ready = VoiceCommand.isAvailable(app, bcp) }
            }
            return
        }
        val granted = app.checkSelfPermission(Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        // A denial leads to the microphone-needed message from the permission callback.
        if (granted) ready() else {
            pendingAfterPermission = ready
            micPermission.launch(Manifest.permission.RECORD_AUDIO)
        }
    }

    fun begin(phase: VoiceAgentState.Phase) {
        state.phase = phase
        state.partial = ""
        // A new session number makes any older stopDictation watchdog a no-op.
        session++
        voice.dictation = phase == VoiceAgentState.Phase.DICTATION
        // online is updated even when the start fails; a failed start returns to idle and releases
        // a dictation target.
        val started = voice.start()
        state.online = voice.engine == VoiceCommand.Engine.ONLINE
        if (!started) {
            if (phase == VoiceAgentState.Phase.DICTATION) endDictation()
            state.phase = VoiceAgentState.Phase.IDLE
        }
    }

    // ---------------------------------------------------------------- gestures

    /** Start listening for a command. */
    fun startCommand() {
        // Stopping first ensures a new command never overlaps a running dictation or listen.
        stopAll()
        whenReady {
            // Only a finished Done reply is cleared; an open question stays so route can answer
            // it.
            if (state.reply is AgentReply.Done) show(null)
            state.heard = null
            begin(VoiceAgentState.Phase.COMMAND)
        }
    }

    fun startDictation(target: VoiceTarget) {
        stopAll()
        whenReady {
            dictationTarget = target
            dictationBase = target.read()
            hub.dictating = target
            begin(VoiceAgentState.Phase.DICTATION)
        }
    }

    fun stopDictation() {
        // Let the recogniser deliver the last words; stop it anyway if it has not ended in time.
        if (!voice.finish()) {
            stopAll()
            return
        }
        val remembered = session
        scope.launch {
            delay(FINISH_TIMEOUT_MS)
            if (state.active && session == remembered) stopAll()
        }
    }

    // show's delayed coroutine reads this local variable when it fires, so it sees this assignment
    // even though show is declared earlier.
    listenAgain = ::startCommand

    hub.startDictation = ::startDictation
    hub.stopDictation = ::stopDictation

    // While anything is listening, including a command, a tap goes through stopDictation and lets
    // the recogniser finish.
    state.tap = {
        if (state.active) {
            // One gesture, two moments: tapped once to speak, tapped again when finished.
            stopDictation()
        } else {
            val focused = hub.focused
            // A focused text box takes dictation; without one the tap starts a command.
            if (focused != null) startDictation(focused) else startCommand()
        }
    }
    state.command = ::startCommand
    state.dismiss = {
        stopAll()
        show(null)
    }
    // Confirms by button; ignored unless a confirmation is shown, and unlike a spoken yes it shows
    // no done message.
    state.confirm = {
        (state.reply as? AgentReply.Confirm)?.let {
            show(null)
            it.run()
        }
    }
    // An index outside the options is ignored through getOrNull.
    state.pick = { index ->
        (state.reply as? AgentReply.Choose)?.options?.getOrNull(index)?.let {
            show(null)
            it.run()
        }
    }

    // Nothing records while a call is up.
    LaunchedEffect(callActive) {
        // Disabling the hub also stops the automatic re-listen, and any active listening ends when
        // a call starts.
        hub.enabled = !callActive
        if (callActive && state.active) stopAll()
    }

    // Release the recogniser when it is replaced or the agent leaves the composition.
    DisposableEffect(voice) {
        // Because voice is rebuilt only when bcp changes, a new instance disposes this effect and
        // stops the old one.
        onDispose { voice.stop() }
    }
    return state
}

/**
 * Delay before listening again after a question appears.
 */
private const val AUTO_LISTEN_DELAY_MS = 450L
/**
 * How long a Done reply stays before it hides itself.
 */
private const val DONE_VISIBLE_MS = 4500L
/**
 * How long stopDictation waits for the recogniser to end before stopping it.
 */
private const val FINISH_TIMEOUT_MS = 5000L

/**
 * Shows text as a short toast on this context.
 */
internal fun Context.voiceToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
