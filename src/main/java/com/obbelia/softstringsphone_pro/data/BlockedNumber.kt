package com.obbelia.softstringsphone_pro.data

/** A blocked number: its comparison [key] ([Numbers.key]), how it is shown, a label, when it was
 *  blocked and the id of its row in the box's call barring list (empty when not on the box). */
data class BlockedNumber(
    val key: String,
    val display: String,
    val label: String,
    val at: Long,
    val boxUid: String = "",
)
