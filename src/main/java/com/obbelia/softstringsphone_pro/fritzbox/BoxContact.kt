package com.obbelia.softstringsphone_pro.fritzbox

/** One number of a contact in a box phonebook; a contact with three numbers gives three. */
data class BoxContact(
    val name: String,
    val number: String,
    /** The box's number type: "home", "mobile", "work", "fax_work", … */
    val type: String,
    val bookName: String,
    val uniqueId: String = "",
    val bookId: Int = 0,
) {
    /** A fax number ("fax_work", "fax_home"). */
    val isFax: Boolean
        get() = type.startsWith("fax", ignoreCase = true)
}
