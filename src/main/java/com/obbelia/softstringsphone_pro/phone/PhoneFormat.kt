package com.obbelia.softstringsphone_pro.phone

/** Presentation helpers shared by the screens (pure, testable). */
object PhoneFormat {
    /** m:ss, or h:mm:ss past an hour. */
    fun duration(ms: Long): String {
        val s = (ms / 1000).coerceAtLeast(0)
        // 3725000 ms is 3725 s, shown as "1:02:05"; minutes wrap at 60.
        return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)
        else "%d:%02d".format(s / 60, s % 60)
    }
}
