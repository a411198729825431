package com.obbelia.frittenfax.data

import android.content.Context
import androidx.annotation.StringRes
import java.io.IOException

/**
 * Fehler, der für den Benutzer **lokalisiert** werden kann: statt des
 * [Throwable.message] wird eine zur Laufzeit aufgelöste String-
 * Ressource angezeigt.
 *
 * Diese Exception trägt eine Ressourcen-ID plus Platzhalter-Argumente; die
 * Aufrufstelle löst sie über [localized] im aktuellen Locale auf.
 *
 * @property resId  Ressourcen-ID des Meldungstextes.
 * @property args   Platzhalter für den Text; leer für
 *                  reine Konstanten-Meldungen.
 */
open class UserTextException(
    @StringRes val resId: Int,
    val args: List<Any> = emptyList(),
    /** Technischer Originaltext für Logging & Debugging. */
    message: String? = null,
    cause: Throwable? = null,
) : IOException(message ?: "text resource $resId", cause) {

    /** Löst den Meldungstext lokalisiert auf. */
    fun localized(context: Context): String = context.getString(resId, *args.toTypedArray())
}
