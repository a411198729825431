/*
 * Turns a phonebook export XML string into a flat list of BoxContact entries, one per non-empty
 * number. Input containing a DOCTYPE is rejected before any DOM parsing. The DOM is then walked
 * from phonebook to contact to number. The given bookId is copied unchanged onto every entry. The
 * list is deduplicated and sorted at the end.
 */
package com.obbelia.softstringsphone_pro.fritzbox

import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import org.xml.sax.SAXException

/**
 * Liest Telefonbuch-Export-XML der FRITZ!Box in [BoxContact]s.
 */
object PhonebookParser {

    fun parse(xml: String, bookId: Int = 0): List<BoxContact> {
        // XXE absichern: DOCTYPE/externe Entitaeten ueberhaupt nicht erlauben.
        if (xml.contains("<!DOCTYPE", ignoreCase = true)) {
            throw SAXException("DOCTYPE not allowed")
        }
        val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(ByteArrayInputStream(xml.toByteArray(Charsets.UTF_8)))

        val entries = mutableListOf<BoxContact>()
        // getElementsByTagName matches at any depth, not only direct children.
        val phonebooks = doc.getElementsByTagName("phonebook")
        for (i in 0 until phonebooks.length) {
            val book = phonebooks.item(i) as Element
            // getAttribute returns an empty string when the attribute is absent.
            val bookName = book.getAttribute("name").orEmpty()
            val contacts = book.getElementsByTagName("contact")
            for (j in 0 until contacts.length) {
                val contact = contacts.item(j) as Element
                // item(0) is null when a tag is missing, so name and uniqueId fall back to "".
                val name = contact.getElementsByTagName("realName").item(0)
                    ?.textContent?.trim().orEmpty()
                val uniqueId = contact.getElementsByTagName("uniqueid").item(0)
                    ?.textContent?.trim().orEmpty()
                // Alle <number> eines Kontakts flach sammeln, leere ueberspringen.
                val numbers = contact.getElementsByTagName("number")
                for (k in 0 until numbers.length) {
                    val numberElement = numbers.item(k) as Element
                    val number = numberElement.textContent?.trim().orEmpty()
                    if (number.isEmpty()) continue
                    entries += BoxContact(
                        name = name,
                        number = number,
                        type = numberElement.getAttribute("type").orEmpty(),
                        bookName = bookName,
                        uniqueId = uniqueId,
                        bookId = bookId,
                    )
                }
            }
        }
        // Keine identischen (Name, Nummer)-Paare doppelt; sortiert nach Name, ersatzweise Nummer.
        return entries.distinctBy { it.name to it.number }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name.ifBlank { it.number } })
    }
}
