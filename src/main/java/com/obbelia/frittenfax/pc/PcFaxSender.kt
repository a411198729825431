package com.obbelia.frittenfax.pc

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.send.FaxSender
import com.obbelia.frittenfax.send.JobTexts
import com.obbelia.frittenfax.send.SendResult
import java.io.File

/** Sends a job through the paired PC's fax ([FaxJob.viaPc]). */
object PcFaxSender {
    /**
     * The sender for [job]. This build pairs no PC (the companion link is not part of it), so the
     * job fails as "no PC paired" instead of waiting for one.
     */
    fun forJob(context: Context, job: FaxJob): FaxSender = object : FaxSender {
        override fun send(number: String, pdf: File, abSeite: Int, onProgress: (String) -> Unit) =
            SendResult.Failed(JobTexts.of(R.string.send_pc_not_paired), retryable = false)
    }
}
