/*
 * Checks the inbox logic on fixed times: which entries each InboxFilter and search query leave,
 * and how a fax's timestamp picks its DayGroup. It also checks how call monitor lines are parsed
 * and fed to IncomingCallTracker, which reports true only when an answered incoming call ends.
 * Times are built in the Berlin zone against a fixed now, so results depend on neither the
 * machine's clock nor its zone.
 */
package com.obbelia.frittenfax.data

import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.CallEvent
import com.obbelia.frittenfax.fritzbox.CallEventParser
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.IncomingCallTracker
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class InboxRulesTest {
    private val zone = ZoneId.of("Europe/Berlin")
    /** Wednesday, 17 December 2026, 12:00. */
    private val now = at(2026, 12, 17, 12)

    private fun at(y: Int, m: Int, d: Int, h: Int) = LocalDateTime.of(y, m, d, h, 0).atZone(zone).toInstant().toEpochMilli()

    /**
     * Builds one entry through InboxLogic.entries. A fax counts as new when its name is missing
     * from the seen set, the number 030123456 resolves to the contact Praxis Beispiel, and text
     * becomes the recognised text; followUp and fromPc are then set by copy.
     */
    private fun entry(name: String, modified: Long, isNew: Boolean = false, text: String = "", followUp: Long = 0, fromPc: Boolean = false) =
        InboxLogic.entries(listOf(FaxFile(name, 1, modified)), if (isNew) emptySet() else setOf(name), mapOf(FaxNumbers.normalize("030123456")!! to "Praxis Beispiel"), mapOf(name to text))
            .single().copy(followUp = followUp, fromPc = fromPc)

    @Test
    fun filtersAndSearchNarrowTheInbox() {
        val praxis = entry("17.12.26_09.30_Telefax.030123456.pdf", at(2026, 12, 17, 9), isNew = true)
        val old = entry("10.12.26_08.00_Telefax.0899876543.pdf", at(2026, 12, 10, 8), text = "Rechnung Nr. 4711", followUp = now)
        val pc = entry("pc_scan.pdf", at(2026, 12, 15, 8), fromPc = true)
        val all = listOf(praxis, old, pc)
        fun names(filter: InboxFilter, query: String = "") = InboxLogic.apply(all, filter, query, now, zone).map { it.fax.name }
        assertEquals(3, names(InboxFilter.ALL).size)
        assertEquals(listOf(praxis.fax.name), names(InboxFilter.NEW))
        // The week starts on Monday the 14th.
        assertEquals(listOf(praxis.fax.name, pc.fax.name), names(InboxFilter.WEEK))
        // Only old has a followUp, set to now, and only pc was flagged as coming from the PC.
        assertEquals(listOf(old.fax.name), names(InboxFilter.FOLLOWUP))
        assertEquals(listOf(pc.fax.name), names(InboxFilter.PC))
        // Names, number digits (from two on, separators ignored) and recognised text (from three letters on).
        assertEquals(listOf(praxis.fax.name), names(InboxFilter.ALL, "praxis"))
        assertEquals(listOf(praxis.fax.name), names(InboxFilter.ALL, "030 12"))
        // A single digit is below the two-digit minimum, and Re is below three letters. A query
        // never widens a filter: rechnung matches old, which is not new.
        assertEquals(emptyList<String>(), names(InboxFilter.ALL, "0"))
        assertEquals(listOf(old.fax.name), names(InboxFilter.ALL, "rechnung"))
        assertEquals(emptyList<String>(), names(InboxFilter.ALL, "Re"))
        assertEquals(emptyList<String>(), names(InboxFilter.NEW, "rechnung"))
    }

    @Test
    fun faxesGroupByTodayYesterdayTheWeekAndThenByMonth() {
        // Midnight today is still Today, and 23:00 the day before is Yesterday. 11 December, six
        // days back, gets its own Day, while 10 December, seven days back, joins the December
        // Month group, as 30 November joins November.
        assertEquals(DayGroup.Today, InboxLogic.dayGroup(at(2026, 12, 17, 0), now, zone))
        assertEquals(DayGroup.Yesterday, InboxLogic.dayGroup(at(2026, 12, 16, 23), now, zone))
        assertEquals(DayGroup.Day(LocalDate.of(2026, 12, 11)), InboxLogic.dayGroup(at(2026, 12, 11, 8), now, zone))
        assertEquals(DayGroup.Month(YearMonth.of(2026, 12)), InboxLogic.dayGroup(at(2026, 12, 10, 8), now, zone))
        assertEquals(DayGroup.Month(YearMonth.of(2026, 11)), InboxLogic.dayGroup(at(2026, 11, 30, 8), now, zone))
    }

    @Test
    fun theCallMonitorsLinesAreReadAndOnlyAnAnsweredIncomingCallCounts() {
        assertEquals(CallEvent(CallEvent.Type.RING, "0", 0), CallEventParser.parse("17.12.26 10:00:00;RING;0;030123456;5551234;SIP0;"))
        // The trailing carriage return is tolerated and the fourth field becomes the duration;
        // unknown types such as HOLD, or unparsable lines, give null.
        assertEquals(CallEvent(CallEvent.Type.DISCONNECT, "0", 40), CallEventParser.parse("17.12.26 10:01:00;DISCONNECT;0;40;\r"))
        assertNull(CallEventParser.parse("17.12.26 10:01:00;HOLD;0;"))
        assertNull(CallEventParser.parse("garbage"))
        val tracker = IncomingCallTracker()
        fun feed(vararg lines: String) = lines.map { tracker.onEvent(CallEventParser.parse(it)!!) }
        // answered incoming call
        assertEquals(listOf(false, false, true), feed("d;RING;1;a;b;SIP0;", "d;CONNECT;1;5;a;", "d;DISCONNECT;1;40;"))
        // ringing, never answered
        assertEquals(listOf(false, false), feed("d;RING;2;a;b;SIP0;", "d;DISCONNECT;2;0;"))
        // outgoing
        assertEquals(listOf(false, false, false), feed("d;CALL;3;1;b;a;SIP0;", "d;CONNECT;3;1;a;", "d;DISCONNECT;3;20;"))
        // a reused connection id starts afresh
        assertFalse(feed("d;CONNECT;1;5;a;", "d;DISCONNECT;1;3;").last())
        assertTrue(feed("d;RING;1;a;b;SIP0;", "d;CONNECT;1;5;a;", "d;DISCONNECT;1;3;").last())
    }
}
