package com.obbelia.frittenfax.fax

/**
 * Dateinamen der Faxe. Die Box legt empfangene Faxe als `dd.MM.yy_HH.mm_Telefax.<Absender>.pdf`
 * ab, Kopien gesendeter Faxe mit `Telefax-gesendet` statt `Telefax`; von der App selbst empfangene
 * heißen `app_<yyyyMMdd_HHmmss>_<Absender>.pdf`.
 */
object FaxFileName {
    private val BOX = Regex("""_Telefax(?:-gesendet)?\.([0-9+*#]{3,})(?:_unvollstaendig)?\.pdf$""", RegexOption.IGNORE_CASE)
    private val APP = Regex("""^app_\d{8}_\d{6}_([0-9+*#]{3,})(?:_unvollstaendig)?\.pdf$""")

    /** Die Nummer der Gegenstelle aus dem Namen, oder null, wenn der Name keine trägt. */
    fun senderNumber(name: String): String? =
        (BOX.find(name) ?: APP.find(name))?.groupValues?.get(1)

    /** Ob [name] die Kopie eines von der Box gesendeten Faxes ist. */
    fun isSentCopy(name: String): Boolean = name.contains("_Telefax-gesendet", ignoreCase = true)
}
