/*
 * Checks the return conventions of VoiceAgentCommands. global and settings return null when a
 * phrase is not a command, and choose returns a zero-based index or -1 when the answer fits more
 * than one entry. Inputs mix case, punctuation and filler words.
 */
package com.obbelia.softstringsphone_pro.assist

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The voice agent's word rules: global navigation, answers to its questions, the settings commands. */
class VoiceAgentCommandsTest {
    @Test
    fun aPlaceSaidAloneNavigatesButNotInsideACommand() {
        // Politeness words and punctuation around the place name do not stop the match.
        assertEquals(GlobalVoiceCommand.SETTINGS, VoiceAgentCommands.global("Öffne bitte die Einstellungen!"))
        assertEquals(GlobalVoiceCommand.PDF, VoiceAgentCommands.global("go to PDF"))
        assertEquals(GlobalVoiceCommand.CANCEL, VoiceAgentCommands.global("abbrechen"))
        // A place named inside a longer request, such as sending a fax or asking how to, gives
        // null.
        assertNull(VoiceAgentCommands.global("Fax an Müller"))
        assertNull(VoiceAgentCommands.global("wie sende ich ein Fax"))
    }

    @Test
    fun yesAndNoAnswerAQuestionAndAChoiceIsPickedByPlaceNameOrNumber() {
        assertTrue(VoiceAgentCommands.isYes("Ja, bitte"))
        // An answer holding both yes and no does not count as yes.
        assertFalse(VoiceAgentCommands.isYes("ja nein"))
        assertTrue(VoiceAgentCommands.isNo("nein danke"))
        val names = listOf("Anna Schmidt", "Anna Weber", "Bernd Weber")
        val numbers = listOf("030 111", "040 222 333", "089 444 555")
        // An ordinal picks by position, zero-based, so die zweite gives 1.
        assertEquals(1, VoiceAgentCommands.choose("die zweite", names, numbers))
        assertEquals(0, VoiceAgentCommands.choose("Schmidt", names, numbers))
        // Weber fits two names, so choose returns -1 instead of guessing.
        assertEquals(-1, VoiceAgentCommands.choose("Weber", names, numbers))
        // Digits are matched against the numbers list, and 444 555 is found only in the third
        // number.
        assertEquals(2, VoiceAgentCommands.choose("die mit 444 555", names, numbers))
    }

    @Test
    fun settingsCommandsSwitchOnAndOff() {
        assertEquals(SettingsVoiceCommand.ACCEPT_OFF, VoiceAgentCommands.settings("Anrufe annehmen aus"))
        assertEquals(SettingsVoiceCommand.HIDE_ON, VoiceAgentCommands.settings("Nummer unterdrücken"))
        assertEquals(SettingsVoiceCommand.SAVE, VoiceAgentCommands.settings("speichern"))
        // speichern inside a longer sentence is not the SAVE command.
        assertNull(VoiceAgentCommands.settings("speichern wir den Entwurf als PDF"))
    }
}
