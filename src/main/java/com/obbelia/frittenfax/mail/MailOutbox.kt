package com.obbelia.frittenfax.mail

import android.content.Context
import java.io.File
import java.util.UUID
import org.json.JSONObject

/**
 * Persistent mail queue.
 *
 * One job = one directory under {filesDir}/mail/ with a job.json and the attached files
 * next to it. The job record is written atomically (temporary file + rename).
 *
 * Cleanup:
 *  - files in a job directory that no job references are removed once they are older
 *    than an hour; directories without a readable job likewise
 *  - the files of a handed-off job are removed after a day (MailJob.filesRemoved)
 *  - delivered jobs are removed after three months; undelivered ones never
 *  - of the delivered jobs, only the newest 200 are kept
 */
class MailOutbox(private val root: File, private val now: () -> Long = System::currentTimeMillis) {

    constructor(context: Context) : this(rootOf(context))

    /**
     * Only letters and digits survive, so an id holding separators or dots cannot name a path
     * outside root; "a/../b" maps to "ab".
     */
    fun dir(id: String): File = File(root, id.filter { it.isLetterOrDigit() })

    fun file(job: MailJob, attachment: MailAttachment): File = File(dir(job.id), attachment.file)

    /** Writes (or overwrites) the job atomically and returns the stored version. */
    fun save(job: MailJob): MailJob = synchronized(LOCK) {
        // Every save restamps updated, including the one from removeFiles, and both the order of
        // all() and the cleanup ages go by this stamp.
        val saved = job.copy(updated = now())
        val jobDir = dir(job.id)
        jobDir.mkdirs()
        val target = File(jobDir, JOB_FILE)
        val tmp = File(jobDir, "$JOB_FILE.tmp")
        tmp.writeText(saved.toJson().toString())
        // If the rename fails, the old record is deleted and the rename is tried once more.
        if (!tmp.renameTo(target)) {
            target.delete()
            tmp.renameTo(target)
        }
        saved
    }

    /**
     * Saves the job as a draft, but ONLY while the stored job IS a draft - under the same
     * lock that beginSending/backToQueue use. Returns null otherwise.
     */
    fun saveDraft(job: MailJob): MailJob? = synchronized(LOCK) {
        // The state check and the write sit under one lock, so a job that beginSending has just
        // moved on is not turned back into a draft; save takes LOCK again, which is fine because
        // JVM monitors are reentrant.
        if (load(job.id)?.state == MailState.DRAFT) save(job.copy(state = MailState.DRAFT)) else null
    }

    /**
     * QUEUED/SENDING -> SENDING. Returns null when the job is gone or is in any other
     * state.
     */
    fun beginSending(id: String, attempts: Int): MailJob? = synchronized(LOCK) {
        val current = load(id) ?: return null
        // SENDING is accepted too, so a job still marked SENDING can be started again; attempts
        // replaces the stored count and lastError is cleared.
        if (current.state == MailState.QUEUED || current.state == MailState.SENDING) {
            save(current.copy(state = MailState.SENDING, attempts = attempts, lastError = ""))
        } else {
            null
        }
    }

    /** Returns a job that is still SENDING to the queue. */
    fun backToQueue(id: String) = synchronized(LOCK) {
        val current = load(id) ?: return@synchronized
        if (current.state == MailState.SENDING) save(current.copy(state = MailState.QUEUED))
    }

    /**
     * Overwrites a job ONLY while it still exists - under the same lock as save, so a
     * deleted job is not written back to disk.
     */
    fun saveExisting(job: MailJob): MailJob? = synchronized(LOCK) {
        if (File(dir(job.id), JOB_FILE).exists()) save(job) else null
    }

    /**
     * A missing file, unreadable JSON or a failing fromJson all give null; cleanup treats such
     * directories as having no job.
     */
    fun load(id: String): MailJob? = try {
        MailJob.fromJson(JSONObject(File(dir(id), JOB_FILE).readText()))
    } catch (_: Throwable) {
        null
    }

    /**
     * A missing root gives an empty list. The newest-first order is what step 4 of cleanup relies
     * on.
     */
    fun all(): List<MailJob> = root.listFiles().orEmpty()
        .filter { it.isDirectory }
        .mapNotNull { load(it.name) }
        .sortedByDescending { it.updated }

    fun delete(id: String) {
        dir(id).deleteRecursively()
    }

    // ----- attachments -----

    /** Copies the source file into the job directory and returns an attachment record. */
    fun addFile(job: MailJob, source: File, name: String, mime: String, pages: Int = 0): MailAttachment {
        val jobDir = dir(job.id).also { it.mkdirs() }
        // The stored name is 16 random hex characters plus the cleaned extension, so it never
        // depends on the display name.
        val storedName = UUID.randomUUID().toString().replace("-", "").take(16) + extensionOf(name)
        val target = File(jobDir, storedName)
        source.copyTo(target, overwrite = true)
        return MailAttachment(
            file = storedName,
            name = uniqueName(MimeWriter.cleanFileName(name), job.attachments),
            mime = mime,
            size = target.length(),
            pages = pages,
        )
    }

    /** Reserves the path of a new (intermediate or final) attachment. */
    fun newFile(job: MailJob, name: String): File {
        val jobDir = dir(job.id).also { it.mkdirs() }
        val storedName = UUID.randomUUID().toString().replace("-", "").take(16) + extensionOf(name)
        return File(jobDir, storedName)
    }

    /**
     * Removes every file of the job except the JOB RECORD and sets the filesRemoved flag.
     */
    fun removeFiles(job: MailJob): MailJob? {
        val jobDir = dir(job.id)
        jobDir.listFiles().orEmpty().filter { it.name != JOB_FILE }.forEach { it.deleteRecursively() }
        // Save only if the job still exists: the user may have deleted it meanwhile,
        // and writing a job record here would bring the deleted entry back.
        return saveExisting(job.copy(filesRemoved = true))
    }

    // ----- cleanup -----

    /**
     * Housekeeping:
     *  - unreferenced files and job-less directories older than ORPHAN_KEEP go
     *  - files of jobs handed off longer than HANDOFF_KEEP ago go (filesRemoved)
     *  - delivered jobs older than HISTORY_KEEP go
     *  - only the newest HISTORY_MAX delivered jobs are kept
     * Steps 2 to 4 work on one listing taken before step 2.
     */
    fun cleanup() {
        val t = now()
        // 1) Orphaned files in job directories and directories without a readable job.
        root.listFiles().orEmpty().filter { it.isDirectory }.forEach { dir ->
            val job = load(dir.name)
            if (job == null) {
                // The directory age protects a job whose directory exists before its first save.
                if (t - dir.lastModified() > ORPHAN_KEEP) dir.deleteRecursively()
                return@forEach
            }
            val referenced = job.attachments.map { it.file }.toSet()
            // A leftover job.json.tmp is not referenced either, so it is removed after an hour as
            // well.
            dir.listFiles().orEmpty()
                .filter { it.isFile && it.name != JOB_FILE && it.name !in referenced }
                .filter { t - it.lastModified() > ORPHAN_KEEP }
                .forEach { it.delete() }
        }

        val jobs = all()

        // 2) Files of handed-off jobs.
        jobs.filter { it.state == MailState.HANDED_OFF && !it.filesRemoved }
            .filter { t - it.updated > HANDOFF_KEEP }
            .forEach { removeFiles(it) }

        // 3) Delivered jobs past the history period.
        jobs.filter { it.state == MailState.SENT || it.state == MailState.HANDED_OFF }
            .filter { t - it.updated > HISTORY_KEEP }
            .forEach { delete(it.id) }

        // 4) Delivered jobs beyond the newest HISTORY_MAX (the listing is newest first).
        val delivered = jobs.filter { it.state == MailState.SENT || it.state == MailState.HANDED_OFF }
        // With 250 delivered jobs, the oldest 50 are deleted.
        delivered.drop(HISTORY_MAX).forEach { delete(it.id) }
    }

    /** Deletes the whole outbox with all jobs and files. */
    fun clear() { root.deleteRecursively() }

    companion object {
        const val JOB_FILE = "job.json"
        /** Directory name for shared-in source files. */
        const val SHARE_DIR = "share"
        /** Unreferenced files and job-less directories older than this are leftovers. */
        const val ORPHAN_KEEP = 60 * 60_000L
        /** Files of a handed-off job are kept this long. */
        const val HANDOFF_KEEP = 24 * 60 * 60_000L
        /** Delivered jobs are kept this long: 3 months. */
        const val HISTORY_KEEP = 90L * 24 * 60 * 60_000L
        /** At most the newest 200 delivered jobs are kept. */
        const val HISTORY_MAX = 200

        /**
         * Shared by every instance, so outboxes on the same root serialize their writes.
         */
        private val LOCK = Any()

        fun rootOf(context: Context) = File(context.filesDir, "mail")

        /**
         * Unique display name within a job: "rent.pdf", "rent (2).pdf".
         */
        internal fun uniqueName(name: String, existing: List<MailAttachment>): String {
            // Names are compared case-insensitively, so "Rent.pdf" clashes with "rent.pdf".
            val taken = existing.map { it.name.lowercase() }.toSet()
            if (name.lowercase() !in taken) return name
            // The split is at the first dot, so "scan.final.pdf" becomes "scan (2).final.pdf";
            // with a leading dot the whole name is the stem.
            val dot = name.indexOf('.')
            val stem = if (dot > 0) name.substring(0, dot) else name
            val ext = if (dot > 0) name.substring(dot) else ""
            return generateSequence(2) { it + 1 }
                .map { "$stem ($it)$ext" }
                .first { it.lowercase() !in taken }
        }

        internal fun extensionOf(name: String): String {
            // "Photo.JPEG" gives ".JPEG" and "a.tar.gz" gives ".gz"; no dot gives "".
            val ext = name.substringAfterLast('.', "").filter { it.isLetterOrDigit() }.take(10)
            return if (ext.isEmpty()) "" else ".$ext"
        }

        /**
         * Plain size label: bytes, whole KB, or MB with one decimal.
         */
        fun formatSize(bytes: Long, locale: java.util.Locale = java.util.Locale.getDefault()): String = when {
            bytes < 1024L -> "$bytes B"
            // Integer division, so 1536 bytes gives "1 KB"; 1572864 bytes gives "1.5 MB", with the
            // locale's decimal separator.
            bytes < 1024L * 1024L -> "${bytes / 1024L} KB"
            else -> String.format(locale, "%.1f MB", bytes.toDouble() / (1024.0 * 1024.0))
        }
    }
}
