package com.obbelia.softstringsphone_pro.fritzbox

/**
 * A contact as the box phonebook stores it: [uid] of an existing contact ("" = a new one), its
 * name and its numbers as (number, box type) pairs.
 */
data class PhonebookEntry(val uid: String, val name: String, val numbers: List<Pair<String, String>>) {

    /** The contact in the box's phonebook XML (`NewPhonebookEntryData` of SetPhonebookEntryUID);
     *  the first number is the main one. */
    fun toXml(): String = buildString {
        append("<contact><category>0</category><person><realName>")
        append(Tr064Xml.escape(name)).append("</realName></person><telephony>")
        numbers.forEachIndexed { i, (number, type) ->
            append("<number type=\"").append(Tr064Xml.escape(type)).append("\" prio=\"")
            append(if (i == 0) 1 else 0).append("\" id=\"").append(i).append("\">")
            append(Tr064Xml.escape(number)).append("</number>")
        }
        append("</telephony>")
        if (uid.isNotBlank()) append("<uniqueid>").append(Tr064Xml.escape(uid)).append("</uniqueid>")
        append("</contact>")
    }
}
