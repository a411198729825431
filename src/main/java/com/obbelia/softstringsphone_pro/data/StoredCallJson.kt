/*
 * Converts a StoredCall to and from a compact JSON string with short keys. write emits every
 * field, leaves out optional values that are null, and nests consent, transcript lines and notes
 * as child objects and arrays. read rebuilds the record with opt-getters, so missing fields fall
 * back to defaults, and it turns empty strings back into null. Enum names that no longer match
 * fall back to UNKNOWN. A missing id, a non-object array element or an unparsable date makes read
 * return null for the whole record.
 */
package com.obbelia.softstringsphone_pro.data

import com.obbelia.softstringsphone_pro.assist.ActionItem
import com.obbelia.softstringsphone_pro.assist.CallNotes
import com.obbelia.softstringsphone_pro.assist.Owner
import com.obbelia.softstringsphone_pro.assist.Speaker
import com.obbelia.softstringsphone_pro.assist.TranscriptLine
import java.time.LocalDate
import java.time.LocalTime
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Tolerant JSON for a call record. [read] returns null for a corrupt or truncated value; unknown
 * fields are ignored.
 */
internal object StoredCallJson {

    /**
     * Unlike read, which swallows every failure, write lets JSONException reach the caller.
     */
    @Throws(JSONException::class)
    fun write(c: StoredCall): String = JSONObject().apply {
        // Writes a format marker with value 1; read never looks at it.
        put("v", 1)
        put("id", c.id)
        put("n", c.number)
        put("name", c.name)
        put("at", c.at)
        put("d", c.durationMs)
        put("in", c.incoming)
        // A null optional is omitted rather than written as JSON null, and read maps the resulting
        // empty optString back to null. An empty string stored here therefore also reads back as
        // null.
        c.verdict?.let { put("verdict", it) }
        // The consent key is stored as text. read keeps only its first character and drops the
        // whole consent object when that text is empty.
        c.consent?.let {
            put("consent", JSONObject()
                .put("at", it.at)
                .put("key", it.key.toString())
                .put("v", it.promptVersion)
                .put("lang", it.language)
                .put("src", it.source))
        }
        // Speakers and action owners are stored by enum name, so renaming a constant makes older
        // records read back as UNKNOWN.
        put("lines", JSONArray().apply {
            c.lines.forEach { l ->
                put(JSONObject()
                    .put("t", l.at)
                    .put("s", l.speaker.name)
                    .put("x", l.text)
                    .apply { l.translation?.let { put("tr", it) } })
            }
        })
        c.notes?.let { n ->
            put("notes", JSONObject().apply {
                put("lang", n.language)
                n.reason?.let { put("reason", it) }
                n.introducedName?.let { put("intro", it) }
                put("topics", JSONArray(n.topics))
                put("actions", JSONArray().apply {
                    n.actions.forEach { a ->
                        put(JSONObject()
                            .put("o", a.owner.name)
                            .put("x", a.text)
                            .put("vague", a.dueVague)
                            .apply { a.dueDate?.let { put("date", it.toString()) } }
                            .apply { a.dueTime?.let { put("time", it.toString()) } })
                    }
                })
                // Each appointment is a date/time pair in which either half may be null. A pair
                // with both halves null is written as an empty object and reads back as (null,
                // null). Dates and times use ISO toString output, which LocalDate::parse and
                // LocalTime::parse accept.
                put("dates", JSONArray().apply {
                    n.appointments.forEach { (d, t) ->
                        put(JSONObject()
                            .apply { d?.let { put("date", it.toString()) } }
                            .apply { t?.let { put("time", it.toString()) } })
                    }
                })
                put("numbers", JSONArray(n.numbers))
                put("amounts", JSONArray(n.amounts))
            })
        }
    }.toString()

    /**
     * getLong throws when "id" is missing, so a record without an id reads as null. Every other
     * top-level field defaults to 0, false, an empty string or an empty list.
     */
    fun read(json: String): StoredCall? = try {
        val o = JSONObject(json)
        StoredCall(
            id = o.getLong("id"),
            number = o.optString("n"),
            name = o.optString("name"),
            at = o.optLong("at"),
            durationMs = o.optLong("d"),
            incoming = o.optBoolean("in"),
            verdict = o.optString("verdict").ifEmpty { null },
            consent = o.optJSONObject("consent")?.let {
                // return@let null inside the argument list abandons the whole consent, giving null
                // instead of a ConsentProof when the key text is empty.
                ConsentProof(
                    it.optLong("at"),
                    it.optString("key").firstOrNull() ?: return@let null,
                    it.optInt("v"),
                    it.optString("lang"),
                    it.optString("src"),
                )
            },
            lines = o.optJSONArray("lines")?.let { a ->
                (0 until a.length()).map {
                    // getJSONObject throws for a non-object element. The catch below then discards
                    // the entire record rather than skipping just that line.
                    val l = a.getJSONObject(it)
                    TranscriptLine(
                        l.optLong("t"),
                        runCatching { Speaker.valueOf(l.optString("s")) }.getOrDefault(Speaker.UNKNOWN),
                        l.optString("x"),
                        l.optString("tr").ifEmpty { null },
                    )
                }
            }.orEmpty(),
            notes = o.optJSONObject("notes")?.let { n ->
                fun strings(key: String) = n.optJSONArray(key)?.let { a ->
                    (0 until a.length()).map { a.getString(it) }
                } ?: emptyList()
                // A notes object without "lang" reads back with language "de".
                CallNotes(
                    language = n.optString("lang", "de"),
                    reason = n.optString("reason").ifEmpty { null },
                    introducedName = n.optString("intro").ifEmpty { null },
                    topics = strings("topics"),
                    actions = n.optJSONArray("actions")?.let { ac ->
                        (0 until ac.length()).map {
                            val a = ac.getJSONObject(it)
                            ActionItem(
                                runCatching { Owner.valueOf(a.optString("o")) }.getOrDefault(Owner.UNKNOWN),
                                a.optString("x"),
                                a.optString("date").ifEmpty { null }?.let(LocalDate::parse),
                                a.optString("time").ifEmpty { null }?.let(LocalTime::parse),
                                a.optBoolean("vague"),
                            )
                        }
                    }.orEmpty(),
                    appointments = n.optJSONArray("dates")?.let { da ->
                        (0 until da.length()).map {
                            val d = da.getJSONObject(it)
                            // An unparsable date or time string throws DateTimeParseException,
                            // which the catch also turns into a null record.
                            d.optString("date").ifEmpty { null }?.let(LocalDate::parse) to
                                d.optString("time").ifEmpty { null }?.let(LocalTime::parse)
                        }
                    }.orEmpty(),
                    numbers = strings("numbers"),
                    amounts = strings("amounts"),
                )
            },
        )
    } catch (_: Exception) {
        // Catching Exception covers JSON, enum-independent and date parsing failures alike, so
        // callers get either a complete record or null, never a partial one.
        null
    }
}
