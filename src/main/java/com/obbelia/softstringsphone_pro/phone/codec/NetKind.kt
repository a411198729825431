package com.obbelia.softstringsphone_pro.phone.codec

/** The kind of network a call runs over (it caps the bitrate). */
enum class NetKind { WIFI, ETHERNET, CELLULAR, OTHER, NONE }
