package com.obbelia.softstringsphone_pro.assist

import com.obbelia.softstringsphone_pro.data.HistoryEntry
import com.obbelia.softstringsphone_pro.data.StoredCall

/**
 * Sammelt Vorschläge aus den vorhandenen Daten. Reine lokale Auswertung:
 * kein Netz, keine KI – nur Muster, die ein Mensch ohnehin sieht.
 *
 * Sortiert nach Art (Reihenfolge von [Suggestion.Kind]), innerhalb einer Art
 * die neuesten zuerst.
 */
object AssistantFeed {

    /**
     * One day in milliseconds. Timestamps newer than now give a negative age and always pass the
     * windows.
     */
    private const val DAY = 24L * 60L * 60L * 1000L

    // Versprechen, eine Unterlage zu schicken.
    private val sendable = Regex(
        "\\b(fax\\w*|schick\\w*|zuschick\\w*|send\\w*|zusend\\w*|übersend\\w*|" +
            "unterlage\\w*|dokument\\w*|angebot\\w*|rechnung\\w*|vertrag\\w*|formular\\w*|" +
            "bestätigung\\w*|unterschr\\w*|kopie\\w*|offer|invoice|contract|document\\w*|" +
            "form|paperwork|forward\\w*)\\b",
        RegexOption.IGNORE_CASE
    )

    // Entsprechende Muster für Französisch und Spanisch.
    private val sendableFr = TextTools.rx(
        "\\b(fax\\p{L}*|envo\\p{L}*|enverr\\p{L}*|r[eé]?envo\\p{L}*|r[eé]?enverr\\p{L}*|" +
            "exp[eé]di\\p{L}*|transmet\\p{L}*|transmis\\p{L}*|devis|factur\\p{L}*|" +
            "contrat\\p{L}*|document\\p{L}*|formulaire\\p{L}*|attestation\\p{L}*|" +
            "confirmation\\p{L}*|sign[eé]\\p{L}*|signature\\p{L}*|copie\\p{L}*|" +
            "justificatif\\p{L}*|bon de commande|dossier\\p{L}*|offre\\p{L}*|courrier\\p{L}*)\\b",
        true
    )
    private val sendableEs = TextTools.rx(
        "\\b(fax\\p{L}*|envi[aeoé]\\p{L}*|enví\\p{L}*|reenv[ií]\\p{L}*|m[aá]nd\\p{L}*|" +
            "remit\\p{L}*|presupuesto\\p{L}*|factur\\p{L}*|contrato\\p{L}*|documento\\p{L}*|" +
            "documentaci[oó]n|formulario\\p{L}*|confirmaci[oó]n|firm\\p{L}*|copia\\p{L}*|" +
            "justificante\\p{L}*|comprobante\\p{L}*|albar[aá]n\\p{L}*|oferta\\p{L}*)\\b",
        true
    )

    /**
     * A null or unknown language falls back to the combined German and English pattern.
     */
    private fun sendableFor(language: String?): Regex =
        when (language) {
            "fr" -> sendableFr
            "es" -> sendableEs
            else -> sendable
        }

    fun build(
        history: List<HistoryEntry>,
        notes: List<StoredCall>,
        failedFaxes: List<FaxInfo>,
        receivedFaxes: List<FaxInfo>,
        now: Long,
        limit: Int = 12
    ): List<Suggestion> {
        val out = ArrayList<Suggestion>()

        // 1) Aufgaben aus Notizen der letzten zwei Wochen.
        notes.filter { now - it.at <= 14 * DAY }.sortedByDescending { it.at }.forEach { call ->
            val parsed = call.notes ?: return@forEach
            // A blank stored name falls back to the name introduced in the notes, or empty.
            val callerName = call.name.ifBlank { parsed.introducedName.orEmpty() }
            parsed.actions.forEach { action ->
                if (action.owner != Owner.ME && action.owner != Owner.BOTH) return@forEach
                // Only a call with a number can become a promised fax. Without one, the same text
                // stays a plain task.
                val kind =
                    if (call.number.isNotBlank() && sendableFor(parsed.language).containsMatchIn(action.text))
                        Suggestion.Kind.PROMISED_FAX
                    else Suggestion.Kind.TASK
                out.add(
                    Suggestion(
                        kind = kind,
                        number = call.number,
                        name = callerName,
                        at = call.at,
                        text = action.text,
                        dueDate = action.dueDate,
                        dueTime = action.dueTime,
                        noteId = call.id
                    )
                )
            }
        }

        // 2) Faxversuche, die nicht rausgingen – je Nummer nur der neueste.
        failedFaxes.filter { now - it.at <= 7 * DAY }
            .sortedByDescending { it.at }
            .distinctBy { key(it.number) }
            .forEach { fax ->
                out.add(
                    Suggestion(Suggestion.Kind.FAX_FAILED, fax.number, fax.name, fax.at, fax.text)
                )
            }

        // 3) Unbeantwortete Anrufe der letzten drei Tage — nur, wenn dieselbe
        // Nummer seither nicht schon erreicht oder angerufen wurde.
        // Je Nummer (dieselben 9 Ziffern, siehe [key]) höchstens ein Vorschlag.
        run {
            val sorted = history.sortedByDescending { it.at }
            val seenKeys = HashSet<String>()
            val norms = ArrayList<String>()
            for ((index, entry) in sorted.withIndex()) {
                // The list is sorted newest first, so the first entry older than three days means
                // all the rest are too, and the loop can stop.
                if (now - entry.at > 3 * DAY) break
                val n = norm(entry.number)
                // Added before any skip so that norms[i] always matches sorted[i] for every index
                // below the current one.
                norms.add(n)
                if (!entry.incoming || entry.connected || entry.blocked || entry.number.isBlank()) continue
                val k = key(entry.number)
                // Digitless numbers give an empty key and are skipped. Since newest entries come
                // first, a repeated key drops the older missed calls of that number.
                if (k.isEmpty() || !seenKeys.add(k)) continue
                // Spätere Einträge stehen in der sortierten Liste davor: ein
                // verbundener oder ausgehender Anruf derselben Nummer erledigt ihn.
                val answeredSince = (0 until index).any { i ->
                    val later = sorted[i]
                    (later.connected || !later.incoming) && sameNorm(norms[i], n)
                }
                if (!answeredSince) {
                    out.add(
                        Suggestion(
                            kind = Suggestion.Kind.MISSED_CALL,
                            number = entry.number,
                            name = entry.name,
                            at = entry.at
                        )
                    )
                }
            }
        }

        // 4) Eingegangene Faxe — höchstens die drei neuesten.
        receivedFaxes.filter { now - it.at <= 2 * DAY }
            .sortedByDescending { it.at }
            .take(3)
            .forEach { fax ->
                out.add(
                    Suggestion(Suggestion.Kind.FAX_RECEIVED, fax.number, fax.name, fax.at, fax.text)
                )
            }

        // Sorting by kind comes before the cut, so with a small limit the later kinds can vanish
        // entirely.
        return out
            .sortedWith(compareBy<Suggestion> { it.kind.ordinal }.thenByDescending { it.at })
            .take(limit)
    }

    /**
     * Schlüssel zum Zusammenfassen gleicher Nummern: die letzten neun Ziffern.
     */
    internal fun key(number: String): String = number.filter { it.isDigit() }.takeLast(9)

    internal fun same(a: String, b: String): Boolean = sameNorm(norm(a), norm(b))

    /**
     * Leading zeros are dropped so that trunk and country forms line up: "030 123456" gives
     * "30123456", which "+49 30 123456" ("4930123456") contains.
     */
    internal fun norm(number: String): String =
        number.filter { it.isDigit() }.trimStart('0')

    /** Vergleicht normierte Nummern; ab sechs Ziffern genügt, dass eine die andere enthält. */
    internal fun sameNorm(x: String, y: String): Boolean {
        // An empty number never equals anything, not even another empty one.
        if (x.isEmpty() || y.isEmpty()) return false
        // Below six digits only an exact match counts. Otherwise a short number like "112" would
        // match inside almost any longer number.
        if (minOf(x.length, y.length) < 6) return x == y
        return x.contains(y) || y.contains(x)
    }
}
