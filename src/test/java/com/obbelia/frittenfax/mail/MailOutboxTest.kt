/*
 * Checks MailOutbox's state rules, its folder naming and its cleanup of files and history. The
 * outbox uses a temporary root and reads the time from a lambda over the now field. The cleanup
 * test moves now past each keep period and checks what remains. It runs in three rounds: orphan
 * files and the files of handed-off jobs, then the history cap, then the history age.
 */
package com.obbelia.frittenfax.mail

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MailOutboxTest {
    /**
     * A clock moved by hand; the outbox reads it through the lambda, so ages cross each limit by
     * exactly one millisecond.
     */
    private var now = 1_000_000_000_000L
    private val root = Files.createTempDirectory("outbox").toFile()
    private val outbox = MailOutbox(root) { now }

    @Test
    fun stateChangesOnlyFromTheirOwnStates() {
        val job = outbox.save(MailJob("a", state = MailState.QUEUED))
        // saveDraft refuses a job that is no longer a draft by returning null.
        assertNull("a queued job is no draft any more", outbox.saveDraft(job.copy(subject = "x")))
        assertEquals(MailState.SENDING, outbox.beginSending("a", 2)?.state)
        outbox.backToQueue("a")
        assertEquals(MailState.QUEUED, outbox.load("a")?.state)
        outbox.save(outbox.load("a")!!.copy(state = MailState.SENT))
        // A sent job cannot start sending again.
        assertNull(outbox.beginSending("a", 1))
        outbox.delete("a")
        // removeFiles returns null for a job already deleted, so it does not bring the record
        // back.
        assertNull("a deleted job is not written back", outbox.removeFiles(job))
        assertFalse(File(root, "a").exists())
        // Characters that would leave the root are dropped, so a/../b maps to a folder named ab
        // inside it.
        assertEquals("ab", outbox.dir("a/../b").name)
    }

    @Test
    fun cleanupDropsOrphansOldFilesAndOldHistory() {
        val source = File(root, "src.pdf").apply { writeText("%PDF") }
        val handed = MailJob("handed", state = MailState.HANDED_OFF).let { it.copy(attachments = listOf(outbox.addFile(it, source, "a.pdf", "application/pdf"))) }
        outbox.save(handed)
        // An extra file that no attachment refers to, dated twice ORPHAN_KEEP back.
        val orphan = File(outbox.dir("handed"), "left.pdf").apply { writeText("x"); setLastModified(now - 2 * MailOutbox.ORPHAN_KEEP) }
        outbox.save(MailJob("draft"))
        outbox.save(MailJob("failed", state = MailState.FAILED))
        // One millisecond past HANDOFF_KEEP, a handed-off job loses its files but keeps its
        // record, marked filesRemoved.
        now += MailOutbox.HANDOFF_KEEP + 1
        outbox.cleanup()
        assertFalse(orphan.exists())
        assertTrue(outbox.load("handed")!!.filesRemoved)
        assertFalse(outbox.file(handed, handed.attachments[0]).exists())
        // HISTORY_MAX + 1 sent jobs, each one millisecond newer than the last, push the finished
        // jobs past the cap.
        repeat(MailOutbox.HISTORY_MAX + 1) { outbox.save(MailJob("s$it", state = MailState.SENT)); now++ }
        outbox.cleanup()
        assertNull("the oldest delivered job beyond the newest 200 goes", outbox.load("handed"))
        assertNull(outbox.load("s0"))
        // Past HISTORY_KEEP, the remaining sent jobs go by age, leaving only the draft and the
        // failed job.
        now += MailOutbox.HISTORY_KEEP + 1
        outbox.cleanup()
        assertEquals(listOf("draft", "failed"), outbox.all().map { it.id }.sorted())
    }
}
