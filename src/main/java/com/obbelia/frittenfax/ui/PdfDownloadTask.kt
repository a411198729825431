package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.data.LocalFaxes
import com.obbelia.frittenfax.data.SentEntry
import com.obbelia.frittenfax.fritzbox.FaxboxSmb
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Lädt die Fax-Gesendet-Kopie per SMB von der FRITZ!Box in [target].
 * Geladen wird zuerst in eine ".part"-Datei, die danach umbenannt wird;
 * bei jedem Fehler ist das Ergebnis false.
 */
class PdfDownloadTask(
    private val target: File,
    private val credentials: FritzCredentials,
    private val context: Context,
    private val entry: SentEntry.Box
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean =
        runCatching {
            target.parentFile?.mkdirs()
            // The download goes into a sibling .part file, so an interrupted transfer never
            // appears under the target name.
            val tmp = File("${target.path}.part")
            FaxboxSmb(credentials, localDir = LocalFaxes.dir(context))
                .download(entry.fax, tmp)
            // renameTo reports failure by returning false rather than throwing, and that value
            // becomes the result; a leftover .part file is not removed.
            tmp.renameTo(target)
        }.getOrDefault(false)
}
