package com.obbelia.softstringsphone_pro.data

/** One number of a contact in the phone's own address book. */
data class DeviceContact(
    val name: String,
    val number: String,
    /** The phone's label for the number type ("Mobil", "Privat", or the user's own label). */
    val typeLabel: String,
    val isFax: Boolean,
    /** The same type as the box phonebook names it ("mobile", "home", "work", "fax_work", "other"). */
    val boxType: String,
)
