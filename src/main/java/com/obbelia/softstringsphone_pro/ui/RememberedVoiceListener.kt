/*
 * Handles speech-recognition callbacks for the voice agent and splits each event between dictation
 * into a field and command routing. Dictation applies while the phase is DICTATION and targetState
 * holds a target. Then partial and final text is converted for the field's kind and merged onto
 * the text kept in baseState. Otherwise partial text goes to state.partial and final alternatives
 * go to voiceAgentRoute. Every state change other than LISTENING resets the phase to IDLE and may
 * report a message through voiceAgentDone.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.res.Resources
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obbelia.frittenfax.voice.AgentReply
import com.obbelia.frittenfax.voice.SpokenInput
import com.obbelia.frittenfax.voice.VoiceHub
import com.obbelia.frittenfax.voice.VoiceKind
import com.obbelia.frittenfax.voice.VoiceTarget
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.KnownContact
import com.obbelia.softstringsphone_pro.assist.VoiceAgentCommands
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private class RememberedVoiceListener(val state: VoiceAgentState, val language: String, val targetState: MutableState<VoiceTarget?>, val baseState: MutableState<String>, val res: Resources, val hub: VoiceHub, val knownState: State<List<KnownContact>>, val scope: CoroutineScope, val hideJobState: MutableState<Job?>, val listenAgain: Ref.ObjectRef<(() -> Unit)?>, val actState: State<AgentActions>, val countryNowState: State<String>, val app: Context) : VoiceCommand.Listener {
    override fun onPartial(text: String) {
        val target: com.obbelia.frittenfax.voice.VoiceTarget? = targetState.value
        // Each partial is merged onto the unchanged base text, so it replaces the previous partial
        // rather than piling up after it. An empty conversion leaves the field as it is.
        if (state.phase == VoiceAgentState.Phase.DICTATION && target != null) {
            val s = VoiceAgentCommands.forField(target.kind, text, target.multiLine, language)
            if (s.isNotEmpty()) target.write(SpokenInput.merge(target.kind, baseState.value, s))
        } else {
            state.partial = text
        }
        return
    }

    override fun onResults(alternatives: List<String>) {
        val target: com.obbelia.frittenfax.voice.VoiceTarget? = targetState.value
        if (state.phase == VoiceAgentState.Phase.DICTATION && target != null) {
            // Diktat: den besten Treffer ins Feld.
            state.phase = VoiceAgentState.Phase.IDLE
            endVoiceDictation(hub, targetState)
            if (target.kind == VoiceKind.NUMBER || target.kind == VoiceKind.FAX_NUMBER) {
                // Die Hypothese mit den meisten Ziffern nehmen.
                val hyps = alternatives.map { VoiceAgentCommands.number(it, language) }
                // If the alternatives convert to "0301234" and "030", the first wins with seven
                // digits. On a tie the earlier alternative wins, and with no alternatives the
                // result is an empty string.
                val spoken = hyps.maxByOrNull { h -> h.count { it.isDigit() } }.orEmpty()
                // Two or more digits count as a spoken number; fewer, such as a lone "7", fall
                // through to the contact lookup.
                if (spoken.count { it.isDigit() } >= 2) {
                    target.write(SpokenInput.merge(target.kind, baseState.value, spoken)); return
                }
                // Kein Zahlwort verstanden: den Namen über die Kontaktliste
                // auflösen.
                val said = alternatives.first()
                // Fax-Feld: nur Fax-Nummern suchen.
                val faxOnly = target.kind == VoiceKind.FAX_NUMBER
                // Alternatives are tried in order, and the first that findVoiceNumber resolves
                // wins. Its first part is the number and its second an optional name.
                val hit = alternatives.firstNotNullOfOrNull {
                    findVoiceNumber(language, knownState, it, faxOnly)
                }
                if (hit == null) {
                    target.write(baseState.value)   // früheren Text nicht verlieren
                    voiceAgentDone(state, scope, hideJobState, hub, listenAgain,
                        res.getString(R.string.voice_not_found, said))
                } else {
                    target.write(SpokenInput.merge(target.kind, baseState.value, hit.first))
                    // A blank or missing name falls back to the top recognized text.
                    val name = hit.second?.takeIf { it.isNotBlank() } ?: said
                    voiceAgentDone(state, scope, hideJobState, hub, listenAgain,
                        res.getString(R.string.voice_number_for, name, hit.first))
                }
                return
            }
            // Other field kinds use only the top alternative, converted by forField and merged
            // onto the base text.
            target.write(SpokenInput.merge(target.kind, baseState.value, VoiceAgentCommands.forField(target.kind, alternatives.first(), target.multiLine, language)))
            return
        }
        // Outside dictation the output is a command, so the partial prompt is cleared and all
        // alternatives go to voiceAgentRoute.
        state.phase = VoiceAgentState.Phase.IDLE
        state.partial = ""
        voiceAgentRoute(state, res, hub, language, scope, hideJobState, listenAgain, actState, knownState,
            countryNowState, app, alternatives)
    }

    override fun onState(s: VoiceCommand.State) {
        // LISTENING changes nothing. Any other state ends listening, closes a running dictation
        // and clears the partial text before a message is chosen.
        if (s == VoiceCommand.State.LISTENING) return
        val dictating = state.phase == VoiceAgentState.Phase.DICTATION
        if (dictating) endVoiceDictation(hub, targetState)
        state.phase = VoiceAgentState.Phase.IDLE; state.partial = ""
        // Offene Rückfrage: NO_MATCH und ERROR bleiben ohne Meldung.
        val asking = (state.reply is AgentReply.Confirm) || (state.reply is AgentReply.Choose)
        // DONE reports nothing. NO_MATCH stays silent during a pending Confirm or Choose reply and
        // during dictation, while ERROR stays silent only during such a reply.
        when (s) {
            VoiceCommand.State.DONE -> {}
            VoiceCommand.State.UNSUPPORTED -> voiceAgentDone(state, scope, hideJobState, hub, listenAgain, res.getString(R.string.assist_voice_unsupported))
            VoiceCommand.State.LANGUAGE_MISSING -> voiceAgentDone(state, scope, hideJobState, hub, listenAgain, res.getString(R.string.assist_voice_language_missing))
            VoiceCommand.State.NO_MATCH ->
                if (!asking && !dictating) voiceAgentDone(state, scope, hideJobState, hub, listenAgain, res.getString(R.string.assist_voice_no_match))
            VoiceCommand.State.ERROR ->
                if (!asking) voiceAgentDone(state, scope, hideJobState, hub, listenAgain, res.getString(R.string.assist_voice_error))
            VoiceCommand.State.LISTENING -> {}
        }
        return
    }
}
