package com.obbelia.frittenfax.data

import android.content.Context
import java.io.File

/** Heruntergeladene Faxe (PDF) im Cache der App, ein Name je Fax. */
object FaxCache {
    fun dir(context: Context): File = File(context.cacheDir, "faxes").apply { mkdirs() }

    /** Nur der letzte Pfadteil des Namens zählt, damit die Datei im Cache-Ordner bleibt. */
    fun fileFor(context: Context, name: String): File = File(dir(context), File(name).name)

    /** The FileProvider that shares files of the app's cache (res/xml/file_paths). */
    fun authority(context: Context): String = context.packageName + ".fileprovider"

    fun clear(context: Context) {
        File(context.cacheDir, "faxes").deleteRecursively()
    }
}
