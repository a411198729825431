package com.obbelia.softstringsphone_pro.assist

/** A contact the assistant and the voice agent know by name: from the box's phonebook or the phone's contacts. */
data class KnownContact(val name: String, val number: String, val fax: Boolean = false)
