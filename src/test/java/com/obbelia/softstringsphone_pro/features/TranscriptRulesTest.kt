/*
 * Checks the transcript rules without any UI. They cover when consent must be asked or an
 * announcement made, which caption engine is used, and when notes expire. They also cover whether
 * a StoredCall survives its JSON form, and how withLineOrEcho keeps caption lines in time order
 * without the other channel's echo.
 */
package com.obbelia.softstringsphone_pro.features

import com.obbelia.softstringsphone_pro.assist.ActionItem
import com.obbelia.softstringsphone_pro.assist.CallNotes
import com.obbelia.softstringsphone_pro.assist.Owner
import com.obbelia.softstringsphone_pro.assist.Speaker
import com.obbelia.softstringsphone_pro.assist.TranscriptLine
import com.obbelia.softstringsphone_pro.assist.withLineOrEcho
import com.obbelia.softstringsphone_pro.data.CaptionEngine
import com.obbelia.softstringsphone_pro.data.ConsentProof
import com.obbelia.softstringsphone_pro.data.StoredCall
import com.obbelia.softstringsphone_pro.data.StoredCallJson
import java.time.LocalDate
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TranscriptRulesTest {
    @Test
    fun consentIsAskedOnlyWhereAnAnnouncementIsDueAndNeverOnAssistantCalls() {
        // Saving notes alone makes consent due when keyConsent is on, even with the announce
        // setting off.
        assertTrue(TranscriptPolicy.needsConsent(keyConsent = true, saveNotes = true, announceSetting = false, byAssistant = false))
        assertTrue(TranscriptPolicy.needsConsent(keyConsent = true, saveNotes = false, announceSetting = true, byAssistant = false))
        // With neither notes nor the announce setting there is nothing to announce, so no consent
        // is asked.
        assertFalse(TranscriptPolicy.needsConsent(keyConsent = true, saveNotes = false, announceSetting = false, byAssistant = false))
        // A call taken by the assistant does not ask, even with everything else on.
        assertFalse(TranscriptPolicy.needsConsent(keyConsent = true, saveNotes = true, announceSetting = true, byAssistant = true))
        // With keyConsent off, no consent is asked even though notes and the announce setting are
        // on.
        assertFalse(TranscriptPolicy.needsConsent(keyConsent = false, saveNotes = true, announceSetting = true, byAssistant = false))
        // mustAnnounce also follows saveNotes alone, and byAssistant suppresses it.
        assertTrue(TranscriptPolicy.mustAnnounce(saveNotes = true, announceSetting = false, byAssistant = false))
        assertFalse(TranscriptPolicy.mustAnnounce(saveNotes = true, announceSetting = true, byAssistant = true))
    }

    @Test
    fun theEngineFallsBackToWhatTheDeviceHas() {
        // The preferred engine is used when present, otherwise the other available one; null means
        // neither exists.
        assertEquals(CaptionEngine.PACK, TranscriptPolicy.chooseEngine(CaptionEngine.PACK, systemAvailable = true, packAvailable = true))
        assertEquals(CaptionEngine.SYSTEM, TranscriptPolicy.chooseEngine(CaptionEngine.PACK, systemAvailable = true, packAvailable = false))
        assertEquals(CaptionEngine.PACK, TranscriptPolicy.chooseEngine(CaptionEngine.SYSTEM, systemAvailable = false, packAvailable = true))
        assertNull(TranscriptPolicy.chooseEngine(CaptionEngine.SYSTEM, systemAvailable = false, packAvailable = false))
    }

    @Test
    fun notesExpireStrictlyAfterTheirDaysAndNeverWithoutLimit() {
        val day = 86_400_000L
        // Exactly 30 days after the start is not yet expired; one millisecond more is.
        assertFalse(TranscriptPolicy.expired(0, 30 * day, 30))
        assertTrue(TranscriptPolicy.expired(0, 30 * day + 1, 30))
        // 365 days is 31,536,000,000 ms, so the limit must be computed as a Long to compare
        // correctly.
        assertTrue(TranscriptPolicy.expired(0, 366 * day, 365)) // beyond Int range in ms
        // A limit of 0 days means the notes never expire.
        assertFalse(TranscriptPolicy.expired(0, 10_000 * day, 0))
    }

    @Test
    fun aStoredCallComesBackAsItWasWrittenAndACorruptOneAsNothing() {
        // The call fills every optional part: verdict, consent proof, lines with and without
        // translation, and action items with and without date and time. It also fills date-time
        // pairs with either side null, numbers and amounts.
        val call = StoredCall(
            7, "0301234", "Erika", 1_700_000_000_000, 65_000, true, "SPAM",
            ConsentProof(1_700_000_001_000, '1', TranscriptPolicy.CONSENT_PROMPT_VERSION, "de", "SIGNAL"),
            listOf(TranscriptLine(1, Speaker.OTHER, "Guten Tag", "[en] Good day"), TranscriptLine(2, Speaker.ASSISTANT, "Hallo")),
            CallNotes("de", "Rechnung", "Erika", listOf("Rechnung", "Termin"),
                listOf(ActionItem(Owner.ME, "Angebot faxen", LocalDate.of(2026, 12, 18), LocalTime.of(14, 30), true),
                    ActionItem(Owner.OTHER, "zurückrufen", null, null, false)),
                listOf(LocalDate.of(2026, 12, 20) to null, null to LocalTime.of(9, 0)), listOf("0309876"), listOf("12,50 €")),
        )
        assertEquals(call, StoredCallJson.read(StoredCallJson.write(call)))
        // The bare copy checks that null and empty fields come back null and empty.
        val bare = call.copy(verdict = null, consent = null, lines = emptyList(), notes = null)
        assertEquals(bare, StoredCallJson.read(StoredCallJson.write(bare)))
        // Cutting the last 20 characters leaves broken JSON, which read turns into null instead of
        // throwing.
        assertNull(StoredCallJson.read(StoredCallJson.write(call).dropLast(20)))
        // Valid JSON holding only n also gives null.
        assertNull(StoredCallJson.read("""{"n":"0301234"}"""))
    }

    @Test
    fun captionsStayInTimeOrderWithoutTheEchoOfTheOtherChannel() {
        val sentence = "Ich schicke Ihnen das Angebot morgen per Fax"
        var lines = listOf<TranscriptLine>()
        // Lines arrive out of time order, and withLineOrEcho keeps them sorted by at.
        lines = withLineOrEcho(lines, TranscriptLine(3000, Speaker.OTHER, "Danke, bis morgen"))
        lines = withLineOrEcho(lines, TranscriptLine(1000, Speaker.ME, sentence))
        // ASSISTANT has the same time 1000 as ME and ends up after it, in insertion order.
        lines = withLineOrEcho(lines, TranscriptLine(1000, Speaker.ASSISTANT, "Hinweis"))
        // the same sentence from the other channel shortly after is the echo
        lines = withLineOrEcho(lines, TranscriptLine(2500, Speaker.OTHER, "ich schicke ihnen das angebot morgen per fax"))
        // The OTHER line at 2500 matches ME's sentence apart from case and came after it, so it
        // was dropped and three lines remain.
        assertEquals(listOf(1000L to Speaker.ME, 1000L to Speaker.ASSISTANT, 3000L to Speaker.OTHER), lines.map { it.at to it.speaker })
        // an earlier copy from the other channel replaces the later one
        lines = withLineOrEcho(lines, TranscriptLine(500, Speaker.OTHER, sentence))
        // ME's line at 1000 gave way to OTHER's at 500, so the sentence stays once, at the earlier
        // time and with the earlier speaker.
        assertEquals(listOf(500L to Speaker.OTHER, 1000L to Speaker.ASSISTANT, 3000L to Speaker.OTHER), lines.map { it.at to it.speaker })
        // short answers of both sides both stay
        lines = withLineOrEcho(lines, TranscriptLine(3100, Speaker.ME, "Ja, gerne"))
        lines = withLineOrEcho(lines, TranscriptLine(3200, Speaker.OTHER, "Ja, gerne"))
        // 3 lines plus these 2 gives 5, even though the two texts match and are only 100 ms apart.
        assertEquals(5, lines.size)
    }
}
