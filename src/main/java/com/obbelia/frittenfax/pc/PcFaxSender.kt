package com.obbelia.frittenfax.pc

import android.content.Context
import com.obbelia.begleiter.CompanionException
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.send.CallInfo
import com.obbelia.frittenfax.send.FaxSender
import com.obbelia.frittenfax.send.JobTexts
import com.obbelia.frittenfax.send.SendResult
import java.io.File
import java.net.URLEncoder
import kotlinx.coroutines.runBlocking

/**
 * Sends a job through the paired PC's fax ([FaxJob.viaPc]): the PDF goes to the PC as a fax job
 * (POST faxes, with number, name, subject, the PC's profile and cover), whose id the job keeps
 * ([FaxJob.pcJobId]); then the PC's state of that job is followed until it is sent or failed. A PC
 * that does not answer parks the job ("wait for PC") instead of failing it.
 */
object PcFaxSender {
    fun forJob(context: Context, job: FaxJob): FaxSender = object : FaxSender {
        @Volatile private var cancelled = false

        override fun cancel() { cancelled = true }

        override fun send(number: String, pdf: File, abSeite: Int, onProgress: (String) -> Unit): SendResult = try {
            follow(onProgress, pdf)
        } catch (e: CompanionException) {
            failed(e)
        }

        /** Uploads the job unless the PC has it already, then follows the PC's state of it. */
        private fun follow(onProgress: (String) -> Unit, pdf: File): SendResult {
            val gateway = PcBridge.gateway
            val target = gateway?.let { runBlocking { it.target() } }
                ?: throw CompanionException(CompanionException.Kind.UNPAIRED)
            var id = job.pcJobId
            if (id.isEmpty()) {
                onProgress(JobTexts.of(R.string.send_pc_uploading))
                val query = mapOf("number" to job.displayNumber, "name" to job.recipientName, "subject" to job.subject,
                    "profile" to job.pcProfile, "cover" to if (job.pcCover) "1" else "0", "text" to job.pcText)
                    .entries.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v, "UTF-8") }
                id = gateway.client.request(target, "POST", "faxes?$query", if (pdf.isFile) pdf.readBytes() else ByteArray(0))
                    .json().getString("id")
                Outbox(context).update(job.id) { it.copy(pcJobId = id) }
            }
            while (true) {
                if (cancelled) {
                    runCatching { gateway.client.request(target, "DELETE", "faxes?id=$id") }
                    return SendResult.Cancelled
                }
                val o = gateway.client.request(target, "GET", "faxes?id=$id").json()
                when (o.optString("state")) {
                    "sent" -> return SendResult.Sent(o.optInt("pages"), CallInfo(remoteIdent = o.optString("remoteIdent"), media = "PC"))
                    "failed" -> return SendResult.Failed(JobTexts.of(R.string.send_pc_failed), retryable = false, pages = o.optInt("pages"))
                    "rejected" -> return SendResult.Failed(JobTexts.of(R.string.send_pc_rejected), retryable = false)
                    "sending" -> onProgress(JobTexts.of(R.string.send_pc_sending))
                    "permission" -> onProgress(JobTexts.of(R.string.send_pc_waiting_permission))
                    else -> onProgress(JobTexts.of(R.string.send_pc_queued))
                }
                Thread.sleep(POLL_MS)
            }
        }
    }

    /** What the PC's refusal means for the job: no answer parks it until the PC is back. */
    private fun failed(e: CompanionException) = when (e.kind) {
        CompanionException.Kind.UNREACHABLE ->
            SendResult.Failed(JobTexts.of(R.string.send_pc_waiting), retryable = true, waitForPc = true)
        CompanionException.Kind.UNPAIRED -> SendResult.Failed(JobTexts.of(R.string.send_pc_not_paired), retryable = false)
        CompanionException.Kind.NEEDS_PRO -> SendResult.Failed(JobTexts.of(R.string.send_pc_needs_pro), retryable = false)
        CompanionException.Kind.JOB -> SendResult.Failed(JobTexts.of(R.string.send_pc_unknown_job), retryable = false)
        else -> SendResult.Failed(JobTexts.of(R.string.send_pc_error), retryable = true)
    }

    private const val POLL_MS = 2_000L
}
