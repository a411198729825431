/*
 * Turns a FaxCall result or a SIP response code into a JobText, with one string resource for each
 * case; describe renders that text with a Context. reason checks its cases in a fixed order: a
 * cancel first, then a positive T.30 result, then a known CAPI reason, then a raw nonzero CAPI
 * code, and otherwise an unknown error.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.capi.FaxCall

/**
 * Übersetzt das Ergebnis eines [FaxCall] in einen lesbaren Fehlertext.
 */
object CallFailure {

    /** T.30-Code für eine abgebrochene Verbindung. */
    const val T30_CALL_DROPPED = 49

    /** [r] als [JobText]: Abbruch, T.30-Fehler, bekannter CAPI-Grund oder unbekannter Fehler. */
    fun reason(r: FaxCall.Result): JobText {
        if (r.state == FaxCall.State.CANCELLED) return JobTexts.res(R.string.call_cancelled)
        val reasonKey = reasonRes(r.capiReason)
        // The T.30 result takes priority over the CAPI reason: with t30Result 49 and capiReason
        // 0x3304, the text is the dropped-call message with 49, not the remote-hangup one.
        if (r.t30Result > 0) return JobTexts.res(R.string.call_t30_failed,
            JobTexts.res(t30Res(r.t30Result)), JobText.Num(r.t30Result.toLong()))
        if (reasonKey != null) return JobTexts.res(reasonKey)
        // A nonzero CAPI code that reasonRes does not list is shown as its number rather than
        // being dropped.
        if (r.capiReason != 0) return JobTexts.res(R.string.call_reason_other, JobText.Num(r.capiReason.toLong()))
        return JobTexts.res(R.string.call_reason_unknown)
    }

    /** [reason] als fertiger Text. */
    fun describe(context: Context, r: FaxCall.Result): String =
        JobTexts.render(context, reason(r))

    /** Text für einen SIP-Antwortcode; 0 heißt, es kam kein Code. */
    fun sipReason(code: Int): JobText = when (code) {
        // Unlisted codes fall to the else branch, which shows the code itself.
        503 -> JobTexts.res(R.string.call_sip_unavailable)
        403, 407, 401 -> JobTexts.res(R.string.call_sip_auth)
        404, 484, 604 -> JobTexts.res(R.string.call_sip_bad_number)
        488 -> JobTexts.res(R.string.call_sip_no_codec)
        600, 486 -> JobTexts.res(R.string.call_reason_busy)
        0, 487, 480, 408 -> JobTexts.res(R.string.call_sip_no_answer)  // kein Code / nicht erreichbar / Timeout / abgebrochen
        else -> JobTexts.res(R.string.call_sip_other, JobText.Num(code.toLong()))
    }

    /** Wie [sipReason], wenn die Verbindung schon stand; ohne Code gilt sie als
     *  abgebrochen ([T30_CALL_DROPPED]). */
    fun sipAfterConnect(code: Int): JobText = when (code) {
        // Unlike sipReason, a missing code here counts as a dropped connection instead of no
        // answer.
        0 -> JobTexts.res(R.string.call_t30_failed,
            JobTexts.res(t30Res(T30_CALL_DROPPED)), JobText.Num(T30_CALL_DROPPED.toLong()))
        else -> sipReason(code)
    }

    /** Textressource für einen T.30-Ergebniscode. */
    internal fun t30Res(code: Int): Int = when (code) {
        // Codes outside these lists, such as 0, 7 or 23 to 40, fall to t30_other.
        1, 2, 3 -> R.string.t30_no_fax
        4, 5, 13, 15, 16, 18, 21, 22, 48 -> R.string.t30_transmission
        6, 14, 20 -> R.string.t30_training
        8, 9, 10, 11, 12, 17, 19 -> R.string.t30_incompatible
        T30_CALL_DROPPED -> R.string.t30_dropped
        in 41..47 -> R.string.t30_document
        else -> R.string.t30_other
    }

    // CAPI-Trennungsgrund → Textressource, null wenn unbekannt
    private fun reasonRes(code: Int): Int? = when (code) {
        // Returns null for unlisted codes, so reason moves on to the numeric or unknown text.
        0x100B -> R.string.call_reason_no_box
        0x10F0 -> R.string.call_reason_no_box
        0x3482, 0x348A, 0x34A9 -> R.string.call_reason_unreachable
        0x3483, 0x3495 -> R.string.call_reason_rejected
        0x3486, 0x3488, 0x3491 -> R.string.call_reason_busy
        0x34A2 -> R.string.call_reason_busy
        0x3481, 0x3496 -> R.string.call_reason_number
        0x3487, 0x3492, 0x3493 -> R.string.call_reason_no_answer
        0x3301, 0x3302, 0x3303 -> R.string.call_reason_protocol
        0x3304 -> R.string.call_reason_remote_hangup
        else -> null
    }
}
