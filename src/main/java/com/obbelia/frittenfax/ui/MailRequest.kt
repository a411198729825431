package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.mail.MailDocuments
import com.obbelia.frittenfax.mail.MailJob
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailState
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Eine Datei, die als Anlage in eine neue Mail kommt, unter [name]. */
class MailDocument(val file: File, val name: String)

/** Woher die Anlagen einer neuen Mail kommen; danach richten sich Betreff und Text. */
enum class MailOrigin { OTHER, SENT_FAX, RECEIVED_FAX }

/** Eine neue Mail: Anlagen, Herkunft, mit wem das Fax ausgetauscht wurde ([who]) und wann ([sentAt], ms). */
class MailRequest(
    val docs: List<MailDocument> = emptyList(),
    val origin: MailOrigin = MailOrigin.OTHER,
    val who: String = "",
    val sentAt: Long = 0L,
)

/**
 * Legt für [request] einen Entwurf im Postausgang an: die Dokumente als Anlagen kopiert, Betreff und
 * Text nach der Herkunft vorbelegt, Signatur und (nach den Vorlieben) der Hinweis angehängt. Liefert
 * die Nummer des Entwurfs, null, wenn ein Dokument nicht zu lesen war.
 */
suspend fun openMailDraft(context: Context, request: MailRequest): String? = withContext(Dispatchers.IO) {
    val outbox = MailOutbox(context)
    val prefs = MailPrefs(context).load()
    var job = MailJob(UUID.randomUUID().toString().replace("-", ""))
    try {
        for (doc in request.docs) {
            val mime = MailDocuments.mimeOf(doc.name)
            val attachment = outbox.addFile(job, doc.file, doc.name, mime, MailDocuments.pageCount(doc.file, mime))
            job = job.copy(attachments = job.attachments + attachment)
        }
    } catch (e: Exception) {
        outbox.delete(job.id)
        return@withContext null
    }
    val who = request.who.ifBlank { context.getString(R.string.mail_who_unknown) }
    // "Praxis (17.12.2026)", ohne bekannte Zeit nur der Name
    val whoWhen = if (request.sentAt > 0) "$who (${formatFaxDate(context, request.sentAt)})" else who
    val (subject, body) = when (request.origin) {
        MailOrigin.SENT_FAX -> context.getString(R.string.mail_tpl_sent_subject, whoWhen) to
            context.getString(R.string.mail_tpl_sent_body, whoWhen)
        MailOrigin.RECEIVED_FAX -> context.getString(R.string.mail_tpl_fax_subject, whoWhen) to
            context.getString(R.string.mail_tpl_fax_body, whoWhen)
        MailOrigin.OTHER -> "" to ""
    }
    val notice = if (prefs.noticeByDefault) prefs.noticeText.ifBlank { context.getString(R.string.mail_notice_default_text) } else ""
    val text = listOf(body, notice, prefs.signature.takeIf { it.isNotBlank() }?.let { "-- \n$it" } ?: "")
        .filter { it.isNotBlank() }.joinToString("\n\n")
    outbox.save(job.copy(state = MailState.DRAFT, subject = subject, body = text)).id
}
