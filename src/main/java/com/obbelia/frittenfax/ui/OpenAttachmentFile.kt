/*
 * Wraps opening one attachment as a suspend function value. The stored file is resolved first,
 * then passed with the attachment and context to openAttachment.
 */
package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.mail.MailAttachment
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox

import kotlinx.coroutines.d
import kotlinx.coroutines.k
import kotlinx.coroutines.withContext

/** Opens [attachment] of [current], looking up its stored file on a background dispatcher. */
internal class OpenAttachmentFile(
    private val context: Context,
    private val attachment: MailAttachment,
    private val outbox: MailOutbox,
    private val current: MailJob,
) : suspend (d) -> Unit {
    /**
     * withContext suspends until the lookup returns, then resumes in the caller's context, so
     * openAttachment runs back there.
     */
    override suspend fun invoke(scope: d) =
        openAttachment(
            context,
            withContext(k.b()) { outbox.file(current, attachment) },
            attachment,
        )
}
