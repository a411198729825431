package com.obbelia.softstringsphone_pro.assist

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Lädt, prüft und installiert ein Sprachpaket.
 *
 * Die Teil-Dateien liegen im `.download`-Ordner. Eine Datei gilt als fertig,
 * wenn sowohl ihre Größe als auch eine vermerkte Prüfsumme übereinstimmen —
 * fertige Dateien werden übersprungen, angefangene werden nach Möglichkeit
 * fortgesetzt.
 *
 * Ob geladen werden darf und wie viel Platz frei ist, wird über [canDownload]
 * und [freeBytes] von außen geliefert.
 */
class PackInstaller(
    /** Liefert den Grund gegen einen Download, sonst null. */
    private val canDownload: () -> Reason?,
    /** Freier Platz auf dem Volume in Bytes. */
    private val freeBytes: (File) -> Long,
) {
    /** Auf true gesetzt, bricht der laufende Download vor dem nächsten Block ab. */
    @Volatile
    var cancelled = false

    /**
     * Liefert das installierte Paket. Stimmt die Prüfsumme einer Datei nicht,
     * wird sie gelöscht und eine [PackException] mit [Reason.CHECKSUM] geworfen.
     */
    fun install(
        pack: PackInfo,
        base: URL,
        root: File,
        progress: (doneBytes: Long, totalBytes: Long) -> Unit,
        installing: () -> Unit = {},
    ): InstalledPack {
        val packRoot = File(root, pack.id).also { it.mkdirs() }
        val partial = File(packRoot, pack.version + ".download").also { it.mkdirs() }

        // Capped at the manifest size, so an oversized leftover counts as complete here and never
        // makes the missing amount negative.
        fun have(file: PackFile): Long = File(partial, file.name).length().coerceAtMost(file.size)

        var needed = 0L
        // Only missing bytes count. A 100 MB file with 40 MB already on disk adds 60 MB.
        for (file in pack.files) needed += file.size - have(file)
        val free = freeBytes(packRoot)
        if (free < needed + RESERVE) {
            // RESERVE is 64 MiB but the message uses decimal MB, so 0 missing bytes reads as 67
            // MB.
            throw PackException(Reason.NO_SPACE, "${(needed + RESERVE) / 1_000_000} MB")
        }

        val total = pack.totalBytes
        var done = pack.files.sumOf { have(it) }
        progress(done, total)
        for (file in pack.files) {
            val target = File(partial, file.name)
            val marker = File(partial, file.name + ".ok")
            // The marker must hold this manifest's checksum; a marker left by another pack version
            // does not count.
            if (target.length() == file.size && marker.isFile && marker.readText() == file.sha256) {
                continue
            }
            // Checked before every file, so a change between files stops the install early.
            canDownload()?.let { throw PackException(it) }
            val have = have(file)
            // done already contains this file's existing bytes, so those are swapped for the live
            // count. With done 300, have 40 and now 50, the report is 310.
            download(PackFormat.resolve(base, file.url), target, file) { now ->
                progress(done - have + now, total)
            }
            done += file.size - have
            // Corrupt data is deleted rather than kept, so a retry starts from zero instead of
            // resuming it.
            if (!PackFormat.sha256Hex(target).equals(file.sha256, ignoreCase = true)) {
                target.delete()
                throw PackException(Reason.CHECKSUM, file.name)
            }
            // Written only after the hash matches, so later runs can skip the file without hashing
            // it again.
            marker.writeText(file.sha256)
        }
        // Also catches a cancel that arrives after the last block or while every file is skipped.
        if (cancelled) throw PackException(Reason.CANCELLED)

        installing()
        val target = File(packRoot, pack.version)
        // An older copy of the same version is removed so the rename does not collide with it.
        if (target.exists()) target.deleteRecursively()
        partial.listFiles()?.forEach { if (it.name.endsWith(".ok")) it.delete() }
        if (!partial.renameTo(target)) {
            throw PackException(Reason.IO, "Umbenennen")
        }
        // Every other entry in the pack folder is deleted, including other versions and their
        // partial downloads.
        packRoot.listFiles()?.forEach { if (it != target) it.deleteRecursively() }

        return InstalledPack(
            id = pack.id,
            version = pack.version,
            engine = pack.engine,
            languages = pack.languages,
            dir = target,
            model = pack.model.mapValues { File(target, it.value) },
            hotwordsScore = pack.hotwordsScore,
            totalBytes = total,
        )
    }

    /**
     * Setzt per `Range: bytes=n-` fort, wenn der Server mit 206 antwortet; bei 200
     * wird von vorn geschrieben. Ist die Datei größer als die Manifestgröße, wird
     * sie verworfen und neu geladen.
     */
    private fun download(url: URL, target: File, file: PackFile, progress: (Long) -> Unit) {
        var offset = target.length()
        if (offset > file.size) { target.delete(); offset = 0 }
        // A full-length file needs no request; the caller's hash check decides whether it is
        // valid.
        if (offset == file.size) return
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.instanceFollowRedirects = true
        connection.useCaches = false
        connection.setRequestProperty("User-Agent", USER_AGENT)
        if (offset > 0) connection.setRequestProperty("Range", "bytes=$offset-")
        try {
            var append = true
            when (connection.responseCode) {
                HttpURLConnection.HTTP_PARTIAL -> {
                    // A 206 is only valid as an answer to a Range request.
                    if (offset <= 0) throw PackException(Reason.SERVER, "HTTP 206 ${file.name}")
                }
                // The server ignored the range and sends the whole file, so it is written from the
                // start.
                HttpURLConnection.HTTP_OK -> { append = false; offset = 0 }
                416 -> { // Range Not Satisfiable (java.net names no constant for it)
                    // The partial file is dropped so the next attempt requests the file without a
                    // range.
                    target.delete()
                    throw PackException(Reason.SERVER, "HTTP 416 ${file.name}")
                }
                else -> throw PackException(Reason.SERVER, "HTTP ${connection.responseCode} ${file.name}")
            }
            var done = offset
            connection.inputStream.use { input ->
                FileOutputStream(target, append).use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var lastReport = 0L
                    while (true) {
                        if (cancelled) throw PackException(Reason.CANCELLED)
                        val read = input.read(buffer)
                        if (read < 0) break
                        done += read
                        // Checked before writing, so the file on disk never grows past the
                        // manifest size.
                        if (done > file.size) throw PackException(Reason.CHECKSUM, "${file.name} zu groß")
                        output.write(buffer, 0, read)
                        val now = System.nanoTime()
                        // Fortschrittsmeldungen auf höchstens alle 250 ms drosseln.
                        if (now - lastReport > 250_000_000L) {
                            progress(done)
                            lastReport = now
                        }
                    }
                    progress(done)
                    // A short stream keeps its bytes on disk, so the next attempt can resume.
                    if (done != file.size) throw PackException(Reason.SERVER, "${file.name} unvollständig")
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        const val USER_AGENT = "SoftStringsPhone-SpeechPack/1"

        /** Zusätzlich zum Download verlangter freier Platz. */
        const val RESERVE: Long = 64L * 1024 * 1024
    }
}
