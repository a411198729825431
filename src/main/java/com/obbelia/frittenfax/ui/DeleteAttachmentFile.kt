/*
 * Wraps deleting one attachment's stored file as a suspend function value that a caller runs from
 * its own coroutine scope. The outbox resolves the job and attachment to that file.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.mail.MailAttachment
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Deletes the stored file of [attachment] in [current] on a background dispatcher. */
internal class DeleteAttachmentFile(
    private val outbox: MailOutbox,
    private val current: MailJob,
    private val attachment: MailAttachment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The Boolean from delete is not checked, so a file that is already gone raises no error
        // here.
        withContext(Dispatchers.IO) { outbox.file(current, attachment).delete() }
    }
}
