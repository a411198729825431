/*
 * Checks how AssistantCommands.interpret turns German spoken text into an AssistantAction against
 * a fixed contact list. It covers calls by name or by digits, a choice when several contacts
 * match, names that are not found, faxes with their start mode, and fixed commands. interpretBest
 * receives several recognition alternatives and returns the text it picked together with that
 * text's action.
 */
package com.obbelia.softstringsphone_pro.assist

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AssistantCommandsTest {
    /**
     * Two contacts named Erika for the choice case, and Praxis Weber twice: once with a phone
     * number and once with a fax number.
     */
    private val contacts = listOf(
        KnownContact("Erika Musterfrau", "030 1234567"),
        KnownContact("Erika Beispiel", "040 7654321"),
        KnownContact("Praxis Weber", "030 555"),
        KnownContact("Praxis Weber", "030 556", fax = true),
        KnownContact("Kanzlei Schulz", "089 111"),
    )

    private fun read(text: String) = AssistantCommands.interpret(text, contacts)

    @Test
    fun namesBecomeCallsChoicesOrNotFound() {
        assertEquals(AssistantAction.Call("030 1234567", "Erika Musterfrau"), read("Musterfrau anrufen"))
        assertEquals(listOf("Erika Musterfrau", "Erika Beispiel"), (read("Ruf Erika an") as AssistantAction.Choose).candidates.map { it.name })
        // Spoken digits are joined without spaces, and the call carries an empty name.
        assertEquals(AssistantAction.Call("0172999", ""), read("0172 999 anrufen"))
        assertEquals(AssistantAction.NotFound("Müller"), read("Müller anrufen"))
    }

    @Test
    fun aFaxGoesToTheFaxNumberAndSaysWhenOnlyAPhoneNumberIsKnown() {
        // Praxis Weber's fax number wins over its phone number, with the last flag false.
        assertEquals(AssistantAction.Fax("030 556", "Praxis Weber", FaxStart.NONE, false), read("Fax an Praxis Weber"))
        // Kanzlei Schulz has only a phone number, which is used with the last flag true; "scannen"
        // gives FaxStart.SCAN.
        assertEquals(AssistantAction.Fax("089 111", "Kanzlei Schulz", FaxStart.SCAN, true), read("Kanzlei Schulz ein Fax scannen"))
        // Without a named contact, the fax has a null number and an empty name.
        assertEquals(AssistantAction.Fax(null, "", FaxStart.NONE, false), read("Neues Fax"))
    }

    @Test
    fun commandsAndQuestions() {
        assertEquals(AssistantAction.TestFax, read("Testfax senden"))
        assertEquals(AssistantAction.FaxInbox, read("Faxeingang öffnen"))
        assertEquals(AssistantAction.CallLastFaxSender, read("Absender des letzten Faxes anrufen"))
        assertEquals(AssistantAction.CallBackMissed, read("Verpassten Anruf zurückrufen"))
        assertEquals(AssistantAction.Pdf(PdfTask.MERGE), read("PDF zusammenfügen"))
        assertEquals(AssistantAction.Unknown("Zurück"), read("Zurück"))
        assertTrue(AssistantCommands.isHowTo("Wie sende ich ein Fax?"))
        // Of the two alternatives, the second is picked, with the same action as interpreting it
        // alone.
        assertEquals("Musterfrau anrufen" to read("Musterfrau anrufen"), AssistantCommands.interpretBest(listOf("Muster frau an rufen", "Musterfrau anrufen"), contacts))
    }
}
