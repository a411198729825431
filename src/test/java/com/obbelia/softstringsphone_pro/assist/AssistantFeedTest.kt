/*
 * Checks AssistantFeed.build, which merges call history, call notes, failed faxes and received
 * faxes into suggestions as of a given time. The first test covers which missed calls are kept;
 * the second covers the order of kinds and the limits per kind. All times are `now` minus whole
 * hours.
 */
package com.obbelia.softstringsphone_pro.assist

import com.obbelia.softstringsphone_pro.data.HistoryEntry
import com.obbelia.softstringsphone_pro.data.StoredCall
import org.junit.Assert.assertEquals
import org.junit.Test

class AssistantFeedTest {
    /**
     * Ten days in milliseconds, so even 80 hours back stays positive.
     */
    private val now = 10L * 24 * 60 * 60 * 1000
    private val hour = 60L * 60 * 1000

    /**
     * A missed call here is incoming with a duration of 0 on the BOX line.
     */
    private fun missed(number: String, hoursAgo: Long) = HistoryEntry(number, "", now - hoursAgo * hour, 0, "BOX", incoming = true)

    private fun kinds(list: List<Suggestion>) = list.map { it.kind to it.number }

    @Test
    fun missedCallsOncePerNumberAndNotWhenReachedSince() {
        val history = listOf(
            missed("030 1234567", 5), missed("+49 30 1234567", 1), // the same number twice: the newer one
            missed("040 222222", 6), HistoryEntry("040222222", "", now - 2 * hour, 0, "BOX", incoming = false), // called back
            missed("089 333333", 80), // older than three days
            HistoryEntry("0221 444444", "", now - hour, 30_000, "BOX", incoming = true), // answered
        )
        // Only the newer +49 entry remains. The two forms of 030 1234567 count as one number. 040
        // 222222 was called back two hours ago, after its miss six hours ago. The 80-hour miss is
        // older than three days, and the 0221 call lasted 30 seconds.
        assertEquals(listOf(Suggestion.Kind.MISSED_CALL to "+49 30 1234567"), kinds(AssistantFeed.build(history, emptyList(), emptyList(), emptyList(), now)))
    }

    @Test
    fun kindsInOrderFailedFaxesOncePerNumberAndThreeNewestReceived() {
        // Two failures for 030 5; the newer one, with text "neu", is kept, as the last assertion
        // checks at feed[2].
        val failed = listOf(FaxInfo(now - 3 * hour, "030 5", "", ""), FaxInfo(now - hour, "030 5", "", "neu"))
        // Four received faxes, 071 to 074, one to four hours old; only the three newest, 071 to
        // 073, appear.
        val received = (1L..4L).map { FaxInfo(now - it * hour, "07$it", "", "") }
        // A stored call with id 7 whose notes hold three action items, owned by ME, BOTH and
        // OTHER.
        val notes = listOf(
            StoredCall(7, "030 9", "Erika", now - hour, 60_000, true, null, null, emptyList(), CallNotes("de", null, null, emptyList(),
                listOf(
                    ActionItem(Owner.ME, "Angebot schicken", null, null, false),
                    ActionItem(Owner.BOTH, "Termin abstimmen", null, null, false),
                    ActionItem(Owner.OTHER, "Rechnung senden", null, null, false),
                ), emptyList(), emptyList(), emptyList())),
        )
        val feed = AssistantFeed.build(listOf(missed("030 6", 2)), notes, failed, received, now)
        assertEquals(
            listOf(
                Suggestion.Kind.PROMISED_FAX to "030 9", Suggestion.Kind.TASK to "030 9", Suggestion.Kind.FAX_FAILED to "030 5",
                Suggestion.Kind.MISSED_CALL to "030 6", Suggestion.Kind.FAX_RECEIVED to "071", Suggestion.Kind.FAX_RECEIVED to "072",
                Suggestion.Kind.FAX_RECEIVED to "073",
            ),
            kinds(feed),
        )
        // feed[0].noteId links the first suggestion to the stored call with id 7.
        assertEquals("neu" to 7L, feed[2].text to feed[0].noteId)
    }
}
