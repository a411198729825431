package com.obbelia.frittenfax.data

import android.content.Context

import com.obbelia.frittenfax.fritzbox.FaxFile

import java.io.File

/**
 * Zentrale Loeschregel fuer Box-Sendekopien: neben der Markierung verschwinden auch die lokalen
 * Cache-Dateien, Vorschaubilder, Texte und Wiedervorlagen der Sendekopien.
 */
object SentCopies {

    /**
     * Entfernt diese Box-Sendekopien aus der lokalen Sicht (Markierung + Cache-Datei).
     */
    fun forget(context: Context, sentCopies: List<FaxFile>) {
        BoxSentCopies.remember(context, sentCopies)
        val names = sentCopies.map { it.name }.toSet()
        FaxCache.dir(context).listFiles { file -> file.name in names }.orEmpty().forEach(File::delete)
        FaxThumbs.forget(context, sentCopies)
        FaxText.forget(context, sentCopies)
        // FollowUps loeschen, damit keine verwaisten Wiedervorlage-Eintraege zurueckbleiben
        FollowUps.load(context).keys
            .filter { key -> key in names }
            .forEach { key -> FollowUps.done(context, key) }
    }
}
