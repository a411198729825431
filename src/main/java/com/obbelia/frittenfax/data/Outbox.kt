/*
 * Keeps the outgoing job list as one JSON array on disk and rereads it on every call rather than
 * caching it. Each read and write runs under a lock that all instances share. Each change rewrites
 * the whole file and then bumps a shared counter that observers collect as a Flow. The first read
 * with no outbox file imports the older log file. The scheduler picks queued or waiting jobs by
 * due time, and the recovery and retention methods change job states or drop old jobs.
 */
package com.obbelia.frittenfax.data

import android.content.Context
import java.io.File
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONArray
import org.json.JSONObject

/** Local store for outgoing jobs. All mutations go through one lock and
 *  write through to disk. Bump [version] so the UI Flow refreshes. */
class Outbox(context: Context) {
    /**
     * Folder for each job's PDF and report files; deleteFiles removes files from here and clear
     * deletes the whole folder.
     */
    private val dir = pdfDir(context)
    private val file = File(context.applicationContext.filesDir, FILE_NAME)
    private val legacy = File(context.applicationContext.filesDir, "sent_log.json")

    /**
     * Each call parses the file again, so the list reflects changes made by any instance; it is
     * ordered newest first.
     */
    fun all(): List<FaxJob> = synchronized(LOCK) { readLocked().sortedByDescending { it.createdAt } }

    fun get(id: String): FaxJob? = synchronized(LOCK) { readLocked().firstOrNull { it.id == id } }

    fun add(jobs: List<FaxJob>) {
        synchronized(LOCK) { writeLocked(readLocked() + jobs) }
        notifyChanged()
    }

    /**
     * Returns the changed job, or null when no job has this id; in that case nothing is written
     * and observers are not told.
     */
    fun update(id: String, change: (FaxJob) -> FaxJob): FaxJob? {
        var out: FaxJob? = null
        synchronized(LOCK) {
            // out keeps the result of the last job whose id matched.
            val list = readLocked().map { if (it.id == id) change(it).also { x -> out = x } else it }
            if (out != null) writeLocked(list)
        }
        if (out != null) notifyChanged()
        return out
    }

    /** Remove a job and its stored files. */
    fun remove(id: String) {
        synchronized(LOCK) {
            val all = readLocked()
            // The job's files are deleted before the shorter list is saved; an unknown id still
            // rewrites the same list and notifies observers.
            all.firstOrNull { it.id == id }?.let { deleteFiles(it) }
            writeLocked(all.filter { it.id != id })
        }
        notifyChanged()
    }

    /** Earliest-due job that is ready to be picked up. */
    fun nextDue(now: Long, allowed: (FaxJob) -> Boolean = { true }): FaxJob? = synchronized(LOCK) {
        // With now = 120 and waiting jobs due at 50, 100 and 200, the job due at 200 is skipped
        // and the one due at 50 is returned; allowed lets the caller exclude further jobs.
        readLocked()
            .filter { (it.state == JobState.QUEUED || it.state == JobState.WAITING) &&
                it.dueAt <= now && allowed(it) }
            .minByOrNull { it.dueAt }
    }

    /** Earliest moment anything becomes due, or null if nothing pending. */
    fun earliestDue(): Long? = synchronized(LOCK) {
        // Unlike nextDue this takes no filter, and the result may already lie in the past.
        readLocked().filter { it.state == JobState.QUEUED || it.state == JobState.WAITING }
            .minOfOrNull { it.dueAt }
    }

    /** Wake waiting jobs matching a message — set them due immediately. */
    fun wakeWaiting(message: String, now: Long = System.currentTimeMillis()): Boolean {
        // Only WAITING jobs whose message matches exactly are woken; QUEUED jobs and other states
        // stay as they are, and the file is written only if at least one job changed.
        val any = synchronized(LOCK) {
            var woke = false
            val list = readLocked().map {
                if (it.state == JobState.WAITING && it.message == message) {
                    woke = true; it.copy(dueAt = now)
                } else it
            }
            if (woke) writeLocked(list)
            woke
        }
        if (any) notifyChanged()
        return any
    }

    /** Startup recovery: a job left SENDING was interrupted mid-transmission.
     *  PC jobs go back to waiting without counting the attempt; modem jobs
     *  re-queue while attempts remain, otherwise they fail. */
    fun recoverInterrupted(now: Long = System.currentTimeMillis()) {
        val changed = synchronized(LOCK) {
            var any = false
            val list = readLocked().map { j ->
                if (j.state != JobState.SENDING) return@map j
                any = true
                when {
                    // The interrupted attempt is not counted: 3 attempts become 2, and 0 stays at
                    // 0.
                    j.viaPc -> j.copy(state = JobState.WAITING,
                        attempts = (j.attempts - 1).coerceAtLeast(0), dueAt = now)
                    // With 2 of 3 attempts used the job waits again and is due now; with 3 of 3 it
                    // is marked FAILED at now.
                    j.attempts < j.maxAttempts -> j.copy(state = JobState.WAITING, dueAt = now)
                    else -> j.copy(state = JobState.FAILED, finishedAt = now)
                }
            }
            if (any) writeLocked(list); any
        }
        if (changed) notifyChanged()
    }

    /** Retention: drop finished jobs older than [keepDays] plus their
     *  stored files. */
    fun purgeOld(keepDays: Int = 30, now: Long = System.currentTimeMillis()) {
        // keepDays is widened to Long before the multiply; 30 days gives a cutoff 2,592,000,000 ms
        // before now.
        val cutoff = now - keepDays * 86_400_000L
        val changed = synchronized(LOCK) {
            val all = readLocked()
            val keep = all.filter {
                // A finished job with no finishedAt (0) is aged by createdAt; unfinished jobs are
                // always kept, however old.
                !(it.state.isFinished && (it.finishedAt.takeIf { t -> t > 0 } ?: it.createdAt) < cutoff)
            }
            if (keep.size != all.size) {
                // Files of every dropped job are deleted in the same locked step that saves the
                // shorter list.
                all.filterNot { it in keep }.forEach { deleteFiles(it) }
                writeLocked(keep); true
            } else false
        }
        if (changed) notifyChanged()
    }

    /**
     * Removes the store, the older log and all job files, so the next read returns an empty list.
     */
    fun clear() {
        synchronized(LOCK) {
            file.delete()
            legacy.delete()
            dir.deleteRecursively()
        }
        notifyChanged()
    }

    private fun readLocked(): List<FaxJob> {
        // A missing outbox file means a first run or a cleared store, so the older log is imported
        // if it exists.
        if (!file.exists()) return migrateLegacyLocked()
        // Any parse error, including a missing required key in a single entry, makes the whole
        // read return an empty list rather than throw.
        return runCatching {
            val arr = JSONArray(file.readText())
            List(arr.length()) { fromJson(arr.getJSONObject(it)) }
        }.getOrDefault(emptyList())
    }

    /** Write through to disk via a temporary file so a queued send
     *  survives a crash or process death. */
    private fun writeLocked(list: List<FaxJob>) {
        val arr = JSONArray().apply { list.forEach { put(toJson(it)) } }
        file.parentFile?.mkdirs()
        // The list is written to a .part file first and then renamed over the store; if the rename
        // fails it is copied over instead and the temporary file is removed.
        val tmp = File(file.path + ".part")
        tmp.writeText(arr.toString())
        if (!tmp.renameTo(file)) { tmp.copyTo(file, overwrite = true); tmp.delete() }
    }

    private fun migrateLegacyLocked(): List<FaxJob> {
        if (!legacy.exists()) return emptyList()
        val migrated = runCatching {
            val arr = JSONArray(legacy.readText())
            List(arr.length()) { i ->
                val o = arr.getJSONObject(i)
                // Only status "SENT" counts as sent; any other value or a missing status becomes
                // FAILED with no pages sent.
                val ok = o.optString("status") == "SENT"
                FaxJob(
                    id = UUID.randomUUID().toString(),
                    createdAt = o.optLong("time"),
                    number = o.optString("number"), displayNumber = o.optString("number"),
                    subject = o.optString("subject"), pages = o.optInt("pages"),
                    pdfName = o.optString("pdf"),
                    state = if (ok) JobState.SENT else JobState.FAILED,
                    attempts = 1, maxAttempts = 1, dueAt = o.optLong("time"),
                    sentPages = if (ok) o.optInt("pages") else 0,
                    message = o.optString("detail"), finishedAt = o.optLong("time"),
                )
            }
        }.getOrDefault(emptyList())
        // Saving the result creates the outbox file, so later reads no longer take this path; if
        // parsing failed, an empty list is saved and the older log is still deleted.
        writeLocked(migrated)
        legacy.delete()
        return migrated
    }

    /**
     * Both converters delegate to the companion, so code outside this class uses the same JSON
     * format.
     */
    private fun toJson(j: FaxJob): JSONObject = Companion.toJson(j)

    private fun fromJson(o: JSONObject): FaxJob = Companion.fromJson(o)

    private fun deleteFiles(j: FaxJob) {
        File(dir, j.pdfName).delete()
        if (j.reportName.isNotEmpty()) File(dir, j.reportName).delete()
    }

    companion object {
        /**
         * Held in the companion, so every Outbox in the process serialises on the same lock and
         * two instances cannot interleave writes.
         */
        private val LOCK = Any()
        private const val FILE_NAME = "outbox.json"
        /**
         * Counter raised on each change; observers only use it as a signal to reload.
         */
        private val version = MutableStateFlow(0L)
        val changes: StateFlow<Long> get() = version
        private fun notifyChanged() { version.value = version.value + 1 }

        /**
         * Available without an instance, so other code can find the job files.
         */
        fun pdfDir(context: Context): File = File(context.applicationContext.filesDir, "outbox")

        /**
         * pdfName is stored under "pdf" and reportName under "report"; keys must stay in step with
         * fromJson.
         */
        internal fun toJson(j: FaxJob) = JSONObject()
            .put("id", j.id).put("createdAt", j.createdAt)
            .put("number", j.number).put("displayNumber", j.displayNumber)
            .put("subject", j.subject).put("pages", j.pages)
            .put("pdf", j.pdfName).put("state", j.state.name)
            .put("attempts", j.attempts).put("maxAttempts", j.maxAttempts)
            .put("dueAt", j.dueAt).put("scheduled", j.scheduled)
            .put("message", j.message).put("finishedAt", j.finishedAt)
            .put("sentPages", j.sentPages).put("recipientName", j.recipientName)
            .put("lastAttemptAt", j.lastAttemptAt).put("durationSec", j.durationSec)
            .put("remoteIdent", j.remoteIdent).put("bitRate", j.bitRate)
            .put("media", j.media).put("report", j.reportName)
            .put("senderName", j.senderName).put("senderIdent", j.senderIdent)
            .put("senderHeader", j.senderHeader).put("senderCalling", j.senderCalling)
            .put("noFaxRetries", j.noFaxRetries).put("ecmOff", j.ecmOff)
            .put("via", j.via).put("pcJobId", j.pcJobId).put("pcProfile", j.pcProfile)
            .put("pcProfileName", j.pcProfileName)
            .put("pcCover", j.pcCover).put("pcText", j.pcText)
            .put("startedAt", j.startedAt).put("abSeite", j.abSeite).put("langsamer", j.langsamer)
            .put("restVersuche", j.restVersuche).put("fehlendeAb", j.fehlendeAb)

        /**
         * id, createdAt and number are required and throw when missing; an unknown state reads as
         * FAILED, displayNumber falls back to number, maxAttempts defaults to 1 and abSeite to 1.
         */
        internal fun fromJson(o: JSONObject) = FaxJob(
            id = o.getString("id"), createdAt = o.getLong("createdAt"),
            number = o.getString("number"),
            displayNumber = o.optString("displayNumber", o.getString("number")),
            subject = o.optString("subject"), pages = o.optInt("pages"),
            pdfName = o.optString("pdf"),
            state = runCatching { JobState.valueOf(o.getString("state")) }
                .getOrDefault(JobState.FAILED),
            attempts = o.optInt("attempts"), maxAttempts = o.optInt("maxAttempts", 1),
            dueAt = o.optLong("dueAt"), scheduled = o.optBoolean("scheduled"),
            message = o.optString("message"), finishedAt = o.optLong("finishedAt"),
            sentPages = o.optInt("sentPages"),
            recipientName = o.optString("recipientName"),
            lastAttemptAt = o.optLong("lastAttemptAt"),
            durationSec = o.optInt("durationSec"),
            remoteIdent = o.optString("remoteIdent"), bitRate = o.optInt("bitRate"),
            media = o.optString("media"), reportName = o.optString("report"),
            senderName = o.optString("senderName"), senderIdent = o.optString("senderIdent"),
            senderHeader = o.optString("senderHeader"),
            senderCalling = o.optString("senderCalling"),
            noFaxRetries = o.optInt("noFaxRetries"), ecmOff = o.optBoolean("ecmOff"),
            via = o.optString("via"), pcJobId = o.optString("pcJobId"),
            pcProfile = o.optString("pcProfile"), pcProfileName = o.optString("pcProfileName"),
            pcCover = o.optBoolean("pcCover"),
            pcText = o.optString("pcText"),
            startedAt = o.optLong("startedAt"), abSeite = o.optInt("abSeite", 1),
            langsamer = o.optInt("langsamer"), restVersuche = o.optInt("restVersuche"),
            fehlendeAb = o.optInt("fehlendeAb"),
        )
    }
}
