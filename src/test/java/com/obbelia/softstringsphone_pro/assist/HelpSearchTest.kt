/*
 * Checks that HelpSearch.rank orders the topics by where the query matches, with title hits before
 * hits in the steps. It also checks that misspelt words still find a topic, and that filler or
 * unknown words return an empty list.
 */
package com.obbelia.softstringsphone_pro.assist

import org.junit.Assert.assertEquals
import org.junit.Test

class HelpSearchTest {
    private val fax = HelpText("Fax senden", "faxen schicken", listOf("Tippe auf Neues Fax."))
    private val rotate = HelpText("Seiten drehen", "quer hochkant", listOf("Öffne den Bereich PDF."))
    private val print = HelpText("Drucken", "drucker", listOf("Ein Fax druckst du im Menü."))
    private val topics = listOf(print, rotate, fax)

    @Test
    fun titlesOutrankStepsAndTyposStillFind() {
        // fax is in the title of the fax topic and only in the steps of print, so fax ranks first
        // even though topics lists print first; rotate does not contain the word and is left out.
        assertEquals(listOf(fax, print), HelpSearch.rank("fax", topics))
        // Both words lack a letter, and rotate must still rank first.
        assertEquals(rotate, HelpSearch.rank("Seitn drehn", topics).first())
        assertEquals(listOf(rotate), HelpSearch.rank("hochkant", topics))
    }

    @Test
    fun fillerAloneOrUnknownWordsFindNothing() {
        assertEquals(emptyList<HelpText>(), HelpSearch.rank("Wie kann ich das machen?", topics))
        assertEquals(emptyList<HelpText>(), HelpSearch.rank("Xylophon", topics))
    }
}
