/*
 * Carries a string resource id and format arguments, so the message is built only when localized
 * is called with a Context.
 */
package com.obbelia.frittenfax.fritzbox

import android.content.Context
import java.util.IllegalFormatException

/**
 * [resId] ist eine `R.string`-Id, deren Platzhalter mit [args] gefüllt werden.
 */
class FaxboxException(
    val resId: Int,
    val args: List<Any> = emptyList(),
    cause: Throwable? = null,
) : Exception("Fax folder not readable (resource $resId)", cause) {
    /** Formatiert die Meldung für die Anzeige. */
    fun localized(context: Context): String =
        try {
            // For example, the template "Folder %1$s missing" falls back to "Folder missing",
            // because only positional %n$s and %n$d placeholders and the whitespace before them
            // are removed.
            context.getString(resId, *args.toTypedArray())
        } catch (_: IllegalFormatException) {
            // Passen die Platzhalter nicht zu den Argumenten, wird die Vorlage
            // ohne Platzhalter gezeigt.
            context.getString(resId).replace(Regex("""\s*%\d+\$[sd]"""), "")
        }
}
