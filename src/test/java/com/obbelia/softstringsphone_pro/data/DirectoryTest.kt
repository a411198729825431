/*
 * Checks how Directory matches phone-book entries. suggestions takes several lists in order and
 * matches typed digits against numbers or against names spelt on keypad letters. filter requires
 * both the dial digits and the search text to fit, and nameFor finds a number under other
 * spellings. Entries come from e, with an empty third field and the CONTACT_BOX kind unless given.
 */
package com.obbelia.softstringsphone_pro.data

import org.junit.Assert.assertEquals
import org.junit.Test

class DirectoryTest {
    private fun e(name: String, number: String, kind: EntryKind = EntryKind.CONTACT_BOX) = DirEntry(name, number, "", kind)

    private val book = listOf(e("Erika Musterfrau", "030 1234567"), e("Max Mustermann", "0171 998877"))

    @Test
    fun suggestionsMatchNumberDigitsOrNameKeysOncePerNumber() {
        val history = listOf(e("", "+49301234567", EntryKind.HISTORY_IN), e("Zoë", "089 91234", EntryKind.HISTORY_OK))
        // The box contact hides the same number from the history; letters alone are no dialling.
        assertEquals(listOf("Erika Musterfrau", "Zoë"), Directory.suggestions(listOf(book, history), "1234").map { it.name })
        // 963 spells Zoë on the keypad letters (9 z, 6 o, 3 e, with ë taken as e), and no number
        // contains 963.
        assertEquals(listOf("Zoë"), Directory.suggestions(listOf(book, history), "963").map { it.name })
        // 629 are the keys of m, a and x in Max.
        assertEquals(listOf("Max Mustermann"), Directory.suggestions(listOf(book), "629").map { it.name })
        assertEquals(emptyList<DirEntry>(), Directory.suggestions(listOf(book), "max"))
    }

    @Test
    fun filterNeedsBothDialDigitsAndSearchText() {
        assertEquals(listOf("Max Mustermann"), Directory.filter(book, "", "max").map { it.name })
        // Digits and dashes in the search text match Erika's number 030 1234567, so the dash is
        // ignored.
        assertEquals(listOf("Erika Musterfrau"), Directory.filter(book, "", "12-345").map { it.name })
        // 6878 spells Must in both names, so with empty search text the whole book comes back
        // unchanged.
        assertEquals(book, Directory.filter(book, "6878", ""))
        assertEquals(listOf("Erika Musterfrau"), Directory.filter(book, "6878", "erika").map { it.name })
        // 629 fits only Max and erika only Erika, so requiring both leaves nothing.
        assertEquals(emptyList<DirEntry>(), Directory.filter(book, "629", "erika"))
    }

    @Test
    fun nameForFindsAnySpellingAndSkipsBlankNames() {
        val history = listOf(e("", "030 1234567", EntryKind.HISTORY_IN))
        // The history entry comes first but has a blank name, so the name comes from the book; the
        // 49 argument lets +49 30 match 030.
        assertEquals("Erika Musterfrau", Directory.nameFor("+49 30 1234567", listOf(history, book), "49"))
        // A number that is only the start of a stored number gives an empty string, not a partial
        // match.
        assertEquals("", Directory.nameFor("0301234", listOf(book), "49"))
    }
}
