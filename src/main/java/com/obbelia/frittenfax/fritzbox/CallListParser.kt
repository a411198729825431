/*
 * Parses a call list XML document into CallEntry objects, one for each Call element in document
 * order. The direct child elements of each Call are collected into a name-to-text map. The numeric
 * Type code is then mapped to a CallEntry.Type. The remote number and the device are taken from
 * different fields depending on whether the call is outgoing.
 */
package com.obbelia.frittenfax.fritzbox

import java.io.ByteArrayInputStream
import java.util.ArrayList
import java.util.HashMap
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Node
import org.xml.sax.SAXException

object CallListParser {

    fun parse(xml: String): List<CallEntry> {
        // Any document that contains a DOCTYPE is rejected before parsing, so no DTD reaches the
        // parser; the check ignores case.
        if (xml.contains("<!DOCTYPE", ignoreCase = true)) {
            throw SAXException("DOCTYPE not allowed")
        }

        val factory = DocumentBuilderFactory.newInstance()
        val builder = factory.newDocumentBuilder()
        val doc = builder.parse(ByteArrayInputStream(xml.toByteArray(Charsets.UTF_8)))

        val calls = doc.getElementsByTagName("Call")
        val result = ArrayList<CallEntry>()

        for (i in 0 until calls.length) {
            val node = calls.item(i)
            val map = HashMap<String, String>()
            val children = node.childNodes
            for (k in 0 until children.length) {
                val child = children.item(k)
                if (child.nodeType == Node.ELEMENT_NODE) {
                    // Only direct child elements are read; a repeated tag keeps its last value,
                    // and missing text becomes an empty string.
                    map[child.nodeName] = child.textContent?.trim().orEmpty()
                }
            }
            // Unlisted or absent codes become OTHER, for example Type 4 or a Call with no Type
            // element.
            val type = when (map["Type"]) {
                "1", "9" -> CallEntry.Type.INCOMING
                "2" -> CallEntry.Type.MISSED
                "3", "11" -> CallEntry.Type.OUTGOING
                "10" -> CallEntry.Type.REJECTED
                else -> CallEntry.Type.OTHER
            }
            // Bei ausgehenden Gesprächen steht die Gegenstelle in "Called",
            // sonst in "Caller".
            val outgoing = type == CallEntry.Type.OUTGOING
            val number = if (outgoing) map["Called"].orEmpty() else map["Caller"].orEmpty()
            // Ist "Device" leer, dient ausgehend "Caller", sonst "CalledNumber" als Ersatz.
            val device = map["Device"].orEmpty().ifBlank {
                // For example, an incoming call with a blank Device and a CalledNumber of 123 gets
                // 123 as its device.
                if (outgoing) map["Caller"].orEmpty() else map["CalledNumber"].orEmpty()
            }
            result += CallEntry(
                id = map["Id"].orEmpty(),
                type = type,
                number = number,
                name = map["Name"].orEmpty(),
                device = device,
                date = map["Date"].orEmpty(),
                duration = map["Duration"].orEmpty(),
            )
        }
        return result
    }
}
