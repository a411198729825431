package com.obbelia.softstringsphone_pro.data

/** What kind of row a [DirEntry] is: where it comes from and, for calls, how the call went. */
enum class EntryKind {
    HISTORY_IN, HISTORY_MISSED, HISTORY_OK, HISTORY_FAILED,
    BOX_IN, BOX_MISSED, BOX_REJECTED, BOX_OUT,
    CONTACT_BOX, CONTACT_PHONE, FAVORITE, CONTACT_PC, CONTACT_SHARED,
}

/**
 * One row of the phone area's lists, whatever its source (see [Directory]): a call of the own
 * history or the box's call list, or a contact of the box phonebook, the phone, the PC or the
 * favourites. [sub] is the ready-made second line.
 */
data class DirEntry(
    val name: String,
    val number: String,
    val sub: String,
    val kind: EntryKind,
    val at: Long = 0,
    val durationMs: Long = 0,
    val isFax: Boolean = false,
    val callId: Long = 0,
    val hasNotes: Boolean = false,
    val blocked: Boolean = false,
    /** The contact's unique id in the box phonebook ("" for everything that is no box contact). */
    val boxUid: String = "",
    /** The box phonebook the contact is in. */
    val boxBook: Int = 0,
    /** The box's number type ("home", "mobile", "fax_work", …). */
    val type: String = "",
)
