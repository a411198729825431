package com.obbelia.frittenfax.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.obbelia.frittenfax.fax.NativeFax
import kotlinx.coroutines.flow.first

/**
 * CRLF is replaced before lone CR, otherwise it would give two line breaks.
 */
internal fun cleanBlock(s: String): String =
    s.replace("\r\n", "\n").replace('\r', '\n')
        .lines().joinToString("\n") { it.trimEnd() }.trim().take(300)

/**
 * Die Fax-Einstellungen im DataStore der App ([appDataStore]), unter den Schlüsseln unten.
 */
class FaxSettings(context: Context) {
    private val store = context.applicationContext.appDataStore

    suspend fun load(): FaxSettingsData = toSettings(store.data.first())

    suspend fun save(data: FaxSettingsData) {
        store.edit { it.saveSettings(data) }
    }

    /** Fehlende Schlüssel lesen sich als die Voreinstellung aus [FaxSettingsData]. */
    fun toSettings(p: Preferences): FaxSettingsData {
        val d = FaxSettingsData()
        return FaxSettingsData(
            ident = p[IDENT] ?: d.ident,
            header = p[HEADER] ?: d.header,
            callingNumber = p[CALLING] ?: d.callingNumber,
            testNumber = p[TEST_NUMBER] ?: d.testNumber,
            controller = p[CONTROLLER] ?: d.controller,
            retries = p[RETRIES] ?: d.retries,
            retryDelayMinutes = p[RETRY_DELAY] ?: d.retryDelayMinutes,
            ecm = p[ECM] ?: d.ecm,
            maxSpeed = p[MAX_SPEED] ?: d.maxSpeed,
            countryCode = p[COUNTRY] ?: d.countryCode,
            dialPrefix = p[DIAL_PREFIX] ?: d.dialPrefix,
            coverCompany = p[COVER_COMPANY] ?: d.coverCompany,
            coverFooter = p[COVER_FOOTER] ?: d.coverFooter,
            reportEnabled = p[REPORT] ?: d.reportEnabled,
            reportContent = p[REPORT_CONTENT] ?: d.reportContent,
            monitorEnabled = p[MONITOR] ?: d.monitorEnabled,
            receiveEnabled = p[RECEIVE] ?: d.receiveEnabled,
        )
    }

    companion object {
        val IDENT = stringPreferencesKey("fax_ident")
        val HEADER = stringPreferencesKey("fax_header")
        val CALLING = stringPreferencesKey("fax_calling")
        val TEST_NUMBER = stringPreferencesKey("fax_test_number")
        val CONTROLLER = intPreferencesKey("fax_controller")
        val RETRIES = intPreferencesKey("fax_retries")
        val RETRY_DELAY = intPreferencesKey("fax_retry_delay")
        val ECM = booleanPreferencesKey("fax_ecm")
        val MAX_SPEED = intPreferencesKey("fax_max_speed")
        val COUNTRY = stringPreferencesKey("fax_country")
        val DIAL_PREFIX = stringPreferencesKey("fax_dial_prefix")
        val COVER_COMPANY = stringPreferencesKey("cover_company")
        val COVER_FOOTER = stringPreferencesKey("cover_footer")
        val REPORT = booleanPreferencesKey("fax_report")
        val REPORT_CONTENT = stringPreferencesKey("fax_report_content")
        val MONITOR = booleanPreferencesKey("call_monitor")
        val RECEIVE = booleanPreferencesKey("fax_receive")
    }
}

/**
 * Ein Stand der Fax-Einstellungen. [sanitized] bringt Eingaben in die Form, die gespeichert und
 * gesendet wird.
 */
data class FaxSettingsData(
    /** Faxkennung (TSI/CSI), die die Gegenstelle anzeigt. */
    val ident: String = "",
    /** Kopfzeile oben auf jeder gesendeten Seite. */
    val header: String = "",
    /** Eigene Rufnummer, von der gesendet wird. */
    val callingNumber: String = "",
    /** Zweite Rufnummer für das Testfax. */
    val testNumber: String = "",
    /** CAPI-Controller der Box (5 ist der Anschluss für Internettelefonie). */
    val controller: Int = 5,
    val retries: Int = 3,
    val retryDelayMinutes: Int = 5,
    val ecm: Boolean = true,
    /** Höchste Übertragungsrate in bit/s. */
    val maxSpeed: Int = 14400,
    val countryCode: String = "49",
    /** Vorwahl für eine Amtsleitung, z. B. "0" an einer Telefonanlage. */
    val dialPrefix: String = "",
    val coverCompany: String = "",
    val coverFooter: String = "",
    val reportEnabled: Boolean = false,
    val reportContent: String = REPORT_FIRST_PAGE,
    val monitorEnabled: Boolean = false,
    val receiveEnabled: Boolean = false,
) {
    /** Die Modems bis [maxSpeed]: V.27ter (4800) immer, V.29 ab 9600, V.17 darüber. */
    val modems: Int
        get() = NativeFax.MODEM_V27TER or (if (maxSpeed >= 9600) NativeFax.MODEM_V29 else 0) or
            (if (maxSpeed > 9600) NativeFax.MODEM_V17 else 0)

    /**
     * Kennung: eine Zeile, höchstens [IDENT_MAX] Zeichen (T.30). Kopfzeile: eine Zeile, höchstens
     * [HEADER_MAX] Zeichen. Rufnummern: ohne Leerraum am Rand. Landeskennung und Amtsvorwahl: nur
     * Ziffern (eine leere Landeskennung wird wieder "49"). Deckblatt-Texte: [cleanBlock]. Zahlen:
     * in ihren sinnvollen Bereich gebracht, die Rate auf eine der Stufen 14400/9600/4800.
     */
    fun sanitized(): FaxSettingsData = copy(
        ident = oneLine(ident).take(IDENT_MAX).trimEnd(),
        header = oneLine(header).take(HEADER_MAX).trimEnd(),
        callingNumber = callingNumber.trim(),
        testNumber = testNumber.trim(),
        controller = controller.coerceIn(1, 8),
        retries = retries.coerceIn(0, 10),
        retryDelayMinutes = retryDelayMinutes.coerceIn(1, 24 * 60),
        maxSpeed = SPEEDS.firstOrNull { it <= maxSpeed } ?: SPEEDS.last(),
        countryCode = countryCode.filter(Char::isDigit).ifEmpty { "49" },
        dialPrefix = dialPrefix.filter(Char::isDigit),
        coverCompany = cleanBlock(coverCompany),
        coverFooter = cleanBlock(coverFooter),
        reportContent = reportContent.takeIf { it in REPORT_CONTENTS } ?: REPORT_FIRST_PAGE,
    )

    companion object {
        const val IDENT_MAX = 20
        const val HEADER_MAX = 50
        val SPEEDS = listOf(14400, 9600, 4800)
        /** Sendebericht mit verkleinerter erster Seite, mit allen Seiten, oder nur der Bericht. */
        const val REPORT_FIRST_PAGE = "preview"
        const val REPORT_PAGES = "pages"
        const val REPORT_ONLY = "only"
        val REPORT_CONTENTS = listOf(REPORT_FIRST_PAGE, REPORT_PAGES, REPORT_ONLY)

        private fun oneLine(s: String) = s.lines().joinToString(" ") { it.trim() }.trim()
    }
}
