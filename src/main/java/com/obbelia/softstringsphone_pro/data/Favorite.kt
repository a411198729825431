package com.obbelia.softstringsphone_pro.data

/** A favourite number with the name it was starred under. */
data class Favorite(val name: String, val number: String)
