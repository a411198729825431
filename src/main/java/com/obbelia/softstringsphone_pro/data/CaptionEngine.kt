package com.obbelia.softstringsphone_pro.data

/** What turns the other side's speech into captions: a downloaded speech pack, or the phone's own recogniser. */
enum class CaptionEngine { PACK, SYSTEM }
