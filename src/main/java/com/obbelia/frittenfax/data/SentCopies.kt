package com.obbelia.frittenfax.data

import android.content.Context

import com.obbelia.frittenfax.fax.FaxFileName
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
        // Deletes every cached file whose name counts as a sent copy, not only the files of
        // sentCopies.
        FaxCache.dir(context).listFiles { file -> FaxFileName.isSentCopy(file.name) }.orEmpty().forEach(File::delete)
        FaxThumbs.forget(context, sentCopies)
        FaxText.forget(context, sentCopies)
        // FollowUps loeschen, damit keine verwaisten Wiedervorlage-Eintraege zurueckbleiben
        FollowUps.load(context).keys
            .filter(FaxFileName::isSentCopy)
            .forEach { key -> FollowUps.done(context, key) }
    }
}
