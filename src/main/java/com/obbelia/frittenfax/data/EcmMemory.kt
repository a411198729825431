package com.obbelia.frittenfax.data

import android.content.Context
import com.obbelia.frittenfax.fax.FaxNumbers
import java.io.File

/** Merkt sich Nummern, für die ECM abgeschaltet wird – persistent als Textdatei, eine
 * Nummer je Zeile, neueste zuerst, höchstens [MAX] Einträge. */
class EcmMemory(private val file: File) {

    fun count(): Int = synchronized(LOCK) { read().size }

    /**
     * A null key is false without reading the file.
     */
    operator fun contains(key: String?): Boolean =
        key != null && synchronized(LOCK) { read() }.contains(key)

    /**
     * Read and write happen under one lock, so concurrent adds cannot drop each other's entries.
     */
    fun add(key: String) = synchronized(LOCK) { write(added(read(), key)) }

    fun clear() { synchronized(LOCK) { file.delete() } }

    /**
     * A missing or unreadable file counts as empty.
     */
    private fun read(): List<String> = runCatching {
        file.readLines().map { it.trim() }.filter { it.isNotEmpty() }
    }.getOrDefault(emptyList())

    /** Schreibt erst in eine ".part"-Datei und ersetzt dann die eigentliche Datei. */
    private fun write(list: List<String>) {
        file.parentFile?.mkdirs()
        val tmp = File("${file.path}.part")
        tmp.writeText(list.joinToString("\n", postfix = "\n"))
        // If the rename fails, the temp file is copied over the target, then removed.
        if (!tmp.renameTo(file)) tmp.copyTo(file, overwrite = true).also { tmp.delete() }
    }

    companion object {
        const val MAX = 500
        /**
         * The lock sits in the companion, so all instances share it, even for different files.
         */
        private val LOCK = Any()

        fun of(context: Context): EcmMemory =
            EcmMemory(File(context.applicationContext.filesDir, "ecm_off.txt"))

        /** Schlüssel einer Nummer: über FaxNumbers normalisiert. */
        fun key(displayNumber: String, countryCode: String): String? =
            FaxNumbers.normalize(displayNumber, countryCode)

        /** Pure Liste nach einem frischen Eintrag: vorn, ohne Dubletten, auf [MAX] gekappt. */
        internal fun added(keys: List<String>, key: String): List<String> =
            (listOf(key) + keys.filterNot { it == key }).take(MAX)
    }
}
