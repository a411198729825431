package com.obbelia.softstringsphone_pro.fritzbox

import com.obbelia.softstringsphone_pro.fritzbox.PhonebookSync.PhoneSide
import org.junit.Assert.assertEquals
import org.junit.Test

class PhonebookSyncTest {
    @Test
    fun planAddsNewPeopleCompletesMainBookContactsAndListsBoxOnlyOnes() {
        val book = listOf(
            BoxContact("Erika", "030 111", "home", "Telefonbuch", "1", 0),
            BoxContact("Max", "030 222", "work", "Telefonbuch", "2", 0),
            BoxContact("Vereinsheim", "030 333", "work", "Verein", "7", 1),
            BoxContact("Nur Box", "030 999", "home", "Telefonbuch", "3", 0),
        )
        val people = listOf(
            // Same number: the mobile number is added to the box contact.
            PhoneSide("Erika M.", listOf("+4930111" to "home", "0171 5" to "mobile")),
            // Same name, nothing new.
            PhoneSide("max", listOf("030 222" to "work")),
            // Known from another book: neither added again nor completed there.
            PhoneSide("Vereinsheim", listOf("0172 6" to "mobile")),
            // New; the number written twice goes over once, a person without any number not at all.
            PhoneSide("Neu", listOf("0173 7" to "mobile", "+49 173 7" to "mobile")),
            PhoneSide("Leer", listOf("-" to "home")),
        )
        val plan = PhonebookSync.plan(people, book, "49")
        assertEquals(listOf(PhonebookEntry("", "Neu", listOf("0173 7" to "mobile"))), plan.toBox)
        assertEquals(listOf(PhonebookEntry("1", "Erika", listOf("030 111" to "home", "0171 5" to "mobile"))), plan.toComplete)
        assertEquals(listOf(PhoneSide("Nur Box", listOf("030 999" to "home"))), plan.toPhone)
    }
}
