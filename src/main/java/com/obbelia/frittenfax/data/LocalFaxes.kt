package com.obbelia.frittenfax.data

import android.content.Context
import java.io.File

/**
 * Faxe, die die App selbst empfangen hat (Dateien `app_*.pdf`), mit der Kennung der Gegenstelle
 * in einer Nebendatei `<name>.ident`.
 */
object LocalFaxes {
    fun dir(context: Context): File = File(context.filesDir, "received").apply { mkdirs() }

    /** Kennung der sendenden Station je Faxname. */
    fun idents(context: Context): Map<String, String> =
        dir(context).listFiles { f -> f.name.endsWith(".ident") }.orEmpty()
            .associate { it.name.removeSuffix(".ident") to it.readText().trim() }
            .filterValues { it.isNotEmpty() }

    fun clear(context: Context) {
        File(context.filesDir, "received").deleteRecursively()
    }
}
