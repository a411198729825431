/*
 * Turns a call-list XML string into `CallEntry` objects, one for each `Call` element in document
 * order. For each call, it collects the direct child elements into a name-to-text map. It then
 * derives the type, the number and the device from that map, falling back to empty strings for
 * missing children.
 */
package com.obbelia.softstringsphone_pro.fritzbox

import com.obbelia.frittenfax.fritzbox.CallEntry
import java.io.ByteArrayInputStream
import javax.xml.parsers.DocumentBuilderFactory

/** Parst das Anrufliste-XML der FRITZ!Box (<Call>-Elemente). */
object CallListParser {

    fun parse(xml: String): List<CallEntry> {
        // Keine DTD zulassen
        if (xml.contains("<!DOCTYPE", ignoreCase = true))
            throw org.xml.sax.SAXException("DOCTYPE not allowed")
        val factory = DocumentBuilderFactory.newInstance()
        val doc = factory.newDocumentBuilder().parse(ByteArrayInputStream(xml.toByteArray()))
        // Matches `Call` elements at any depth.
        val calls = doc.getElementsByTagName("Call")
        val out = ArrayList<CallEntry>()
        for (i in 0 until calls.length) {
            val el = calls.item(i)
            val f = mutableMapOf<String, String>()
            val kids = el.childNodes
            for (k in 0 until kids.length) {
                val n = kids.item(k)
                if (n.nodeType == org.w3c.dom.Node.ELEMENT_NODE) {
                    // If a child name repeats, the last one wins.
                    f[n.nodeName] = n.textContent?.trim() ?: ""
                }
            }
            // A missing or unlisted Type code maps to OTHER.
            val type = when (f["Type"]) {
                "9", "1" -> CallEntry.Type.INCOMING
                "10" -> CallEntry.Type.REJECTED
                "11", "3" -> CallEntry.Type.OUTGOING
                "2" -> CallEntry.Type.MISSED
                else -> CallEntry.Type.OTHER
            }
            // For outgoing calls the remote party is the Called number; for every other type it is
            // the Caller.
            val number = if (type == CallEntry.Type.OUTGOING) f["Called"] ?: "" else f["Caller"] ?: ""
            out.add(CallEntry(
                id = f["Id"] ?: "",
                type = type,
                number = number,
                name = f["Name"] ?: "",
                // Ohne Gerätenamen: bei ausgehenden Anrufen <Caller>, sonst <CalledNumber>
                device = (f["Device"] ?: "").ifBlank {
                    if (type == CallEntry.Type.OUTGOING) f["Caller"] ?: "" else f["CalledNumber"] ?: ""
                },
                date = f["Date"] ?: "",
                duration = f["Duration"] ?: "",
            ))
        }
        // Empty when the document has no `Call` elements.
        return out
    }
}
