package com.obbelia.frittenfax.data

import com.obbelia.frittenfax.fritzbox.FaxFile
import java.time.LocalDate
import java.time.YearMonth

/**
 * Ein Fax, wie der Eingang es zeigt: ungelesen oder nicht, Absendernummer und -name, erkannter
 * Text und Kennung der Gegenstelle; [followUp] ist der Zeitpunkt einer Wiedervorlage (0 = keine),
 * [fromPc] sagt, ob das Fax vom gekoppelten PC stammt.
 */
data class InboxEntry(
    val fax: FaxFile,
    val isNew: Boolean,
    val number: String?,
    val name: String,
    val text: String,
    val ident: String,
    val followUp: Long = 0,
    val fromPc: Boolean = false,
)

/** Die Filterchips des Eingangs. */
enum class InboxFilter { ALL, NEW, WEEK, FOLLOWUP, PC }

/** Überschriften, unter denen der Eingang seine Faxe gruppiert. */
sealed interface DayGroup {
    data object Today : DayGroup
    data object Yesterday : DayGroup
    data class Day(val date: LocalDate) : DayGroup
    data class Month(val month: YearMonth) : DayGroup
}
