/*
 * Keeps job status lines as strings that hold either plain text or a prefixed JSON tree of typed
 * pieces (resource names, plurals, numbers, times, literal text), and turns them back into display
 * text. Producers build JobText values with res, of or fromError, and encode writes them through
 * toJson behind PREFIX. Readers call decode or render; decode parses with fromJson, and render
 * resolves names against STRINGS and PLURALS using the given Context. Stored text holds the
 * resource name, not the integer id, so NAMES and STRINGS translate between the two at each end.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.capi.CapiException
import com.obbelia.frittenfax.data.UserTextException
import com.obbelia.frittenfax.ui.errorText
import com.obbelia.frittenfax.ui.formatFaxDate
import org.json.JSONArray
import org.json.JSONObject

object JobTexts {
    /**
     * Marks an encoded status string; decode and isEncoded test only with startsWith, so any
     * string without it is treated as literal text.
     */
    private const val PREFIX = "\u0001jt:"

    /*
     * Allowlist: Nur diese String-IDs können über [res] als Statuszeile
     * gespeichert werden; andere IDs werden abgewiesen.
     */
    private val STRINGS = mapOf(
        "call_preparing" to R.string.call_preparing,
        "call_connecting" to R.string.call_connecting,
        "call_dialing" to R.string.call_dialing,
        "call_connected" to R.string.call_connected,
        "call_cancelled" to R.string.call_cancelled,
        "call_t30_failed" to R.string.call_t30_failed,
        "call_reason_busy" to R.string.call_reason_busy,
        "call_reason_no_answer" to R.string.call_reason_no_answer,
        "call_reason_number" to R.string.call_reason_number,
        "call_reason_unreachable" to R.string.call_reason_unreachable,
        "call_reason_rejected" to R.string.call_reason_rejected,
        "call_reason_remote_hangup" to R.string.call_reason_remote_hangup,
        "call_reason_protocol" to R.string.call_reason_protocol,
        "call_reason_no_box" to R.string.call_reason_no_box,
        "call_reason_other" to R.string.call_reason_other,
        "call_reason_unknown" to R.string.call_reason_unknown,
        "t30_no_fax" to R.string.t30_no_fax,
        "t30_training" to R.string.t30_training,
        "t30_incompatible" to R.string.t30_incompatible,
        "t30_transmission" to R.string.t30_transmission,
        "t30_dropped" to R.string.t30_dropped,
        "t30_document" to R.string.t30_document,
        "t30_other" to R.string.t30_other,
        "send_pdf_missing" to R.string.send_pdf_missing,
        "send_result_sent" to R.string.send_result_sent,
        "send_result_failed" to R.string.send_result_failed,
        "send_retry_later" to R.string.send_retry_later,
        "send_retry_without_ecm" to R.string.send_retry_without_ecm,
        "send_result_sent_without_ecm" to R.string.send_result_sent_without_ecm,
        "send_result_failed_ecm_hint" to R.string.send_result_failed_ecm_hint,
        "send_err_no_pages" to R.string.send_err_no_pages,
        "send_err_tiff" to R.string.send_err_tiff,
        "error_generic" to R.string.error_generic,
        "send_pc_uploading" to R.string.send_pc_uploading,
        "send_pc_queued" to R.string.send_pc_queued,
        "send_pc_sending" to R.string.send_pc_sending,
        "send_pc_sending_start" to R.string.send_pc_sending_start,
        "send_pc_waiting" to R.string.send_pc_waiting,
        "send_pc_waiting_permission" to R.string.send_pc_waiting_permission,
        "send_pc_failed" to R.string.send_pc_failed,
        "send_pc_rejected" to R.string.send_pc_rejected,
        "send_pc_needs_pro" to R.string.send_pc_needs_pro,
        "send_pc_not_paired" to R.string.send_pc_not_paired,
        "send_pc_unknown_job" to R.string.send_pc_unknown_job,
        "send_pc_error" to R.string.send_pc_error,
        "call_sip_registering" to R.string.call_sip_registering,
        "call_sip_ringing" to R.string.call_sip_ringing,
        "call_sip_timeout" to R.string.call_sip_timeout,
        "call_sip_no_answer" to R.string.call_sip_no_answer,
        "call_sip_unavailable" to R.string.call_sip_unavailable,
        "call_sip_bad_number" to R.string.call_sip_bad_number,
        "call_sip_auth" to R.string.call_sip_auth,
        "call_sip_no_codec" to R.string.call_sip_no_codec,
        "call_sip_other" to R.string.call_sip_other,
        "call_sip_not_configured" to R.string.call_sip_not_configured,
        "sipfax_same_as_phone" to R.string.sipfax_same_as_phone
    )

    /**
     * Plural names are not in NAMES, so res cannot build a Plural; a Plural whose name is missing
     * here renders as an empty string.
     */
    private val PLURALS = mapOf(
        "call_sending" to R.plurals.call_sending
    )

    /**
     * Reverse of STRINGS, keyed by resource id, so res and fromError can check an id against the
     * allowlist and store its name.
     */
    private val NAMES = STRINGS.entries.associate { (name, id) -> id to name }

    /**
     * Throws IllegalStateException through error() for any id outside STRINGS, including plural
     * ids.
     */
    fun res(id: Int, vararg args: JobText): JobText {
        val name = NAMES[id] ?: error("Text $id nicht für Statuszeilen freigegeben")
        return JobText.Res(name, args.toList())
    }

    /**
     * For example, res(R.string.call_reason_other, Num(13)) encodes as PREFIX followed by
     * {"r":"call_reason_other","a":[{"n":13}]}.
     */
    fun encode(text: JobText): String = PREFIX + toJson(text)

    /** Freigegebene Ressource direkt als verkapselter Statustext. */
    fun of(id: Int, vararg args: JobText): String = encode(res(id, *args))

    fun decode(raw: String): JobText =
        if (raw.startsWith(PREFIX)) {
            // runCatching catches a JSONException from malformed or truncated JSON, so a broken
            // encoded string becomes an empty Str instead of throwing.
            runCatching { fromJson(JSONObject(raw.removePrefix(PREFIX))) }.getOrDefault(JobText.Str(""))
        } else {
            // Strings without the prefix are kept and shown unchanged.
            JobText.Str(raw)
        }

    /**
     * Bildet einen beim Senden auftretenden Fehler auf einen typisierten Text ab.
     * Unbekannte Fehler werden als bereits übersetzter Freitext gespeichert.
     */
    fun fromError(context: Context, e: Throwable): JobText {
        // Only allowlisted resource ids keep their typed form; an exception with any other id
        // falls through to the free-text branch at the end.
        if (e is UserTextException && e.resId in NAMES) {
            return JobText.Res(NAMES.getValue(e.resId), e.args.map(::value))
        }
        if (e is CapiException) {
            // Both info 4107 and 0 map to the no-box text; any other value, e.g. 13, becomes
            // call_reason_other with Num(13) as its argument.
            return when (e.info) {
                4107, 0 -> res(R.string.call_reason_no_box)
                else -> res(R.string.call_reason_other, JobText.Num(e.info.toLong()))
            }
        }
        // The fallback is already formatted in the locale of this context, so a later render
        // returns it as stored and does not translate it again.
        return JobText.Str(errorText(context, e))
    }

    /**
     * Int and Long become Num; anything else is stored through toString, so a Double 1.5 becomes
     * Str("1.5").
     */
    private fun value(arg: Any): JobText = when (arg) {
        is Int -> JobText.Num(arg.toLong())
        is Long -> JobText.Num(arg)
        else -> JobText.Str(arg.toString())
    }

    fun render(context: Context, raw: String): String = render(context, decode(raw))

    /**
     * Rendert einen bereits dekodierten Statustext mit den Ressourcen des übergebenen Contexts.
     */
    fun render(context: Context, text: JobText): String =
        when (text) {
            is JobText.Str -> text.value
            is JobText.Num -> text.value.toString()
            is JobText.Time -> formatFaxDate(context, text.epochMillis)
            is JobText.Res -> {
                // A name that is not in STRINGS yields an empty string rather than an exception.
                val id = STRINGS[text.name] ?: return ""
                // Arguments are rendered recursively first, so a nested Res or Time reaches
                // getString as a finished string.
                val args = text.args.map { arg(context, it) }.toTypedArray()
                context.getString(id, *args)
            }
            is JobText.Plural -> {
                val id = PLURALS[text.name] ?: return ""
                val args = text.args.map { arg(context, it) }.toTypedArray()
                // The quantity selects the plural form, and the arguments fill the format
                // separately, so both must be supplied.
                context.resources.getQuantityString(id, text.quantity, *args)
            }
        }

    /**
     * A Num that fits in Int is passed as Int; a value such as 5_000_000_000 stays a Long.
     */
    private fun arg(context: Context, text: JobText): Any =
        when (text) {
            is JobText.Num -> if (text.value in Int.MIN_VALUE..Int.MAX_VALUE) text.value.toInt() else text.value
            else -> render(context, text)
        }

    /** Liest die gesendete Seitenzahl aus einem call_sending-Fortschrittstext. */
    fun sentPages(raw: String): Int? =
        when (val text = decode(raw)) {
            is JobText.Plural -> if (text.name == "call_sending") (text.args.firstOrNull() as? JobText.Num)?.value?.toInt() else null
            else -> null
        }

    /** Prüft, ob [raw] ein verkapselter Statustext ist. */
    fun isEncoded(raw: String): Boolean = raw.startsWith(PREFIX)

    /**
     * Each JobText kind gets its own key (r, p with q, s, n, t), and arguments of Res and Plural
     * go into the array under "a".
     */
    private fun toJson(text: JobText): JSONObject =
        when (text) {
            is JobText.Res -> JSONObject().put("r", text.name).put("a", JSONArray(text.args.map(::toJson)))
            is JobText.Plural -> JSONObject().put("p", text.name).put("q", text.quantity)
                .put("a", JSONArray(text.args.map(::toJson)))
            is JobText.Str -> JSONObject().put("s", text.value)
            is JobText.Num -> JSONObject().put("n", text.value)
            is JobText.Time -> JSONObject().put("t", text.epochMillis)
        }

    private fun fromJsonArgs(json: JSONObject): List<JobText> {
        // An object without "a" gives an empty argument list, which matches a Res stored with no
        // arguments.
        val array = json.optJSONArray("a") ?: return emptyList()
        return (0 until array.length()).map { fromJson(array.getJSONObject(it)) }
    }

    /**
     * Keys are checked in a fixed order, so an object holding both "r" and "n" is read as Res. One
     * with no known key becomes Str, and optString gives an empty string when "s" is absent.
     */
    private fun fromJson(json: JSONObject): JobText =
        when {
            json.has("r") -> JobText.Res(json.getString("r"), fromJsonArgs(json))
            // getInt throws when "q" is missing; decode catches this and falls back to an empty
            // Str.
            json.has("p") -> JobText.Plural(json.getString("p"), json.getInt("q"), fromJsonArgs(json))
            json.has("n") -> JobText.Num(json.getLong("n"))
            json.has("t") -> JobText.Time(json.getLong("t"))
            else -> JobText.Str(json.optString("s"))
        }
}
