package com.obbelia.softstringsphone_pro.fritzbox

/** One of the box's own phone numbers (X_VoIP number list). */
data class BoxNumber(val number: String, val type: String, val index: Int, val name: String)
