package com.obbelia.frittenfax.demo

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.capi.CapiProbeResult
import com.obbelia.frittenfax.fritzbox.CallEntry
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * Der Demo-Zugang: Adresse "demo" (Groß-/Kleinschreibung und Leerraum egal). Er zeigt feste
 * Beispieldaten statt eine Box anzusprechen, damit sich die App ohne Box ausprobieren lässt.
 */
object DemoMode {
    const val HOST = "demo"

    fun isDemo(credentials: FritzCredentials?): Boolean =
        credentials != null && credentials.host.trim().equals(HOST, ignoreCase = true)

    /** Absender, Stunden vor jetzt und Text der Beispielfaxe. */
    private val SAMPLES = listOf(
        Triple("04711234560", 2L, listOf("Praxis Beispiel", "Terminbestaetigung", "Ihr Termin am Montag, 9:30 Uhr.")),
        Triple("04711234561", 26L, listOf("Kanzlei Muster", "Unterlagen", "Anbei die besprochenen Unterlagen.")),
        Triple("03012345678", 75L, listOf("Beispiel GmbH", "Bestellung", "Wir bestaetigen Ihre Bestellung.")),
    )

    /**
     * Die Beispielfaxe, benannt wie die der Box. Ihre PDFs liegen im Ordner "demo" neben
     * [localDir] und werden beim ersten Aufruf geschrieben; ohne [localDir] ist die Liste leer.
     */
    fun faxes(localDir: File?): List<FaxFile> {
        val dir = demoDir(localDir) ?: return emptyList()
        return SAMPLES.map { (number, hoursAgo, lines) ->
            val time = LocalDateTime.now().minusHours(hoursAgo).withSecond(0).withNano(0)
            val name = time.format(NAME_TIME) + "_Telefax.$number.pdf"
            val file = File(dir, number + ".pdf")
            if (!file.exists()) file.writeBytes(SimplePdf.page(lines))
            FaxFile(name, file.length(), time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        }
    }

    /** Kopiert das PDF des Beispielfaxes [fax] nach [target]; false, wenn es keins ist. */
    fun copyFax(localDir: File?, fax: FaxFile, target: File): Boolean {
        val number = SAMPLES.firstOrNull { fax.name.endsWith("_Telefax.${it.first}.pdf") }?.first ?: return false
        faxes(localDir)
        val source = demoDir(localDir)?.let { File(it, "$number.pdf") }?.takeIf { it.exists() } ?: return false
        target.parentFile?.mkdirs()
        source.copyTo(target, overwrite = true)
        return true
    }

    /** Die Beispiel-Anrufliste; die Gerätenamen in der Sprache [language]. */
    fun calls(language: String): List<CallEntry> {
        val phone = if (language == "de") "Telefon" else "Phone"
        val fax = if (language == "de") "Faxfunktion" else "Fax"
        val now = LocalDateTime.now()
        fun at(hoursAgo: Long) = now.minusHours(hoursAgo).format(BOX_TIME)
        return listOf(
            CallEntry("1", CallEntry.Type.INCOMING, "04711234560", "Praxis Beispiel", fax, at(2), "0:01"),
            CallEntry("2", CallEntry.Type.INCOMING, "04711234567", "Erika Musterfrau", phone, at(5), "0:04"),
            CallEntry("3", CallEntry.Type.MISSED, "04711234568", "", phone, at(20), "0:00"),
            CallEntry("4", CallEntry.Type.INCOMING, "04711234561", "Kanzlei Muster", fax, at(26), "0:02"),
            CallEntry("5", CallEntry.Type.OUTGOING, "04711234569", "Max Mustermann", phone, at(30), "0:12"),
        )
    }

    /** Der Verbindungstest im Demo-Zugang gelingt immer (Anwendung 1, Controller 5). */
    fun probe(): CapiProbeResult = CapiProbeResult(true, R.string.capi_probe_ok, listOf(1, 5))

    private fun demoDir(localDir: File?): File? =
        localDir?.let { File(it.absoluteFile.parentFile, "demo") }?.apply { mkdirs() }

    private val NAME_TIME = DateTimeFormatter.ofPattern("dd.MM.yy_HH.mm")
    private val BOX_TIME = DateTimeFormatter.ofPattern("dd.MM.yy HH:mm")
}
