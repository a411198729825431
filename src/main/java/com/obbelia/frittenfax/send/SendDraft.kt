package com.obbelia.frittenfax.send

import android.content.Context
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CoverLogo
import com.obbelia.frittenfax.data.CoverProfiles
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.Recipient
import com.obbelia.frittenfax.data.RecipientBook
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SenderProfiles
import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.frittenfax.data.withSender
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fax.FaxQuality
import java.io.File
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Der Entwurf des Sendeformulars, den die App über alle Bildschirme hinweg hält. Seine Dokumente
 * liegen als Kopien in [draftDir].
 */
class SendDraft {
    val recipients = mutableStateListOf<Recipient>()
    val documents = mutableStateListOf<DraftDocument>()
    var subject by mutableStateOf("")
    var message by mutableStateOf("")
    /** Mit Deckblatt; [coverProfile] ist die Id eines Deckblatt-Profils, "" das Standard-Deckblatt. */
    var cover by mutableStateOf(true)
    var coverProfile by mutableStateOf("")
    /** Id des Absenderprofils, "" die Angaben der Einstellungen. */
    var senderProfile by mutableStateOf("")
    var quality by mutableStateOf(FaxQuality())
    /** Über den gekoppelten PC senden, mit dessen Fax-Profil [pcProfile] ("" das Standard-Profil des PCs). */
    var viaPc by mutableStateOf(false)
    var pcProfile by mutableStateOf("")
    var pcProfileName by mutableStateOf("")
    var busy by mutableStateOf(false)
    var notice by mutableStateOf<String?>(null)

    /** Ob im Formular schon etwas steht, das ein neuer Entwurf ersetzen würde. */
    val hasContent: Boolean
        get() = recipients.isNotEmpty() || documents.isNotEmpty() || subject.isNotBlank() || message.isNotBlank()

    /** Leert das Formular; die Dateien bleiben bis [reset]. */
    fun clear() {
        recipients.clear()
        documents.clear()
        subject = ""
        message = ""
        cover = true
        coverProfile = ""
        senderProfile = ""
        quality = FaxQuality()
        viaPc = false
        pcProfile = ""
        pcProfileName = ""
        notice = null
    }

    /** Verwirft den Entwurf samt seinen Dateien. */
    fun reset(context: Context) {
        clear()
        resetDraftDir(draftDir(context))
    }

    /** Nimmt [number] als Empfänger auf, außer sie steht schon in der Liste. */
    fun addRecipient(number: String, name: String) {
        val key = RecipientBook.keyOf(number)
        if (number.isBlank() || recipients.any { it.number == number || (key != null && RecipientBook.keyOf(it.number) == key) }) return
        recipients.add(Recipient(number.trim(), name.trim()))
    }

    /** Kopiert die Dateien von [uris] in den Entwurf und hängt sie an. */
    fun addUris(context: Context, uris: List<Uri>) {
        documents.addAll(importUris(context, uris).filterNotNull())
    }

    /**
     * Ein neuer Entwurf aus dem Fax hinter [uri] an [number]: eine Antwort ([request]) schreibt
     * auf ein Deckblatt, ein erneutes Senden schickt das Dokument ohne.
     */
    fun startReply(context: Context, uri: Uri, number: String?, name: String, request: Boolean = true) {
        reset(context)
        addUris(context, listOf(uri))
        number?.let { addRecipient(it, name) }
        cover = request
    }

    /**
     * Kopiert die Datei hinter [uri] als PDF oder Bild in [draftDir]; null, wenn sie sich nicht
     * lesen lässt oder weder PDF noch Bild ist.
     */
    fun importUri(context: Context, uri: Uri, name: String? = null): DraftDocument? = runCatching {
        val app = context.applicationContext
        val shown = name ?: displayName(app, uri)
        val type = app.contentResolver.getType(uri).orEmpty()
        val isPdf = type == "application/pdf" || shown.endsWith(".pdf", ignoreCase = true)
        if (!isPdf && !type.startsWith("image/") &&
            shown.substringAfterLast('.', "").lowercase() !in IMAGE_TYPES) return@runCatching null
        val dest = File(draftDir(app).apply { mkdirs() }, "${System.nanoTime()}_${shown.replace('/', '_')}")
        (app.contentResolver.openInputStream(uri) ?: return@runCatching null).use { input ->
            dest.outputStream().use { input.copyTo(it) }
        }
        val pages = if (!isPdf) 1 else runCatching {
            ParcelFileDescriptor.open(dest, ParcelFileDescriptor.MODE_READ_ONLY).use { PdfRenderer(it).use { r -> r.pageCount } }
        }.getOrDefault(0)
        if (pages == 0) { dest.delete(); null } else DraftDocument(dest, shown, isPdf, pages)
    }.getOrNull()

    /** Der Name für [number]: geteilter PC-Kontakt, sonst wie im Entwurf, sonst aus dem Empfängerbuch. */
    fun nameFor(number: String, store: RecipientStore, sharedStore: SharedContactsStore): String {
        val key = RecipientBook.keyOf(number)
        val own = recipients.firstOrNull { key != null && RecipientBook.keyOf(it.number) == key }?.name.orEmpty()
        return SharedContacts.usedName(sharedStore.load(), number, own.ifBlank { store.load().nameFor(number) })
    }

    /**
     * Stellt den Entwurf als Aufträge in den Ausgang; ohne gültigen Empfänger oder ohne Inhalt
     * (Dokument oder Deckblatt) wird er mit einem Hinweis abgelehnt.
     */
    suspend fun submit(context: Context, onQueued: (Int) -> Unit) {
        val app = context.applicationContext
        val settings = FaxSettings(app).load()
        val dials = recipients.map { FaxNumbers.normalize(it.number, settings.countryCode, settings.dialPrefix) }
        notice = when {
            recipients.isEmpty() -> app.getString(R.string.send_recipient_hint)
            null in dials -> app.getString(R.string.send_invalid_number)
            documents.isEmpty() && !cover -> app.getString(R.string.send_no_documents)
            else -> null
        }
        if (notice != null) return
        busy = true
        val sender = SenderProfiles.get(app, senderProfile)
        val own = settings.withSender(sender?.ident.orEmpty(), sender?.header.orEmpty(), sender?.callingNumber.orEmpty())
        val profile = CoverProfiles.list(app).firstOrNull { it.id == coverProfile.ifEmpty { sender?.coverProfile } }
        val covers = dials.map { dial ->
            if (!cover) null else CoverSheet(
                dialedNumber = dial!!.removePrefix(settings.dialPrefix),
                subject = subject.trim(),
                message = message.trim(),
                companyName = profile?.company ?: settings.coverCompany,
                footer = profile?.footer ?: settings.coverFooter,
                logoFile = CoverLogo.file(app).takeIf { it.exists() },
                senderNumberRaw = CoverSheet.senderNumberOf(own),
            )
        }
        submitJobs(
            app, dials.map { it!! }, settings.dialPrefix, RecipientStore(app), SharedContactsStore(app), viaPc,
            documents.toList(), quality, subject.trim(), System.currentTimeMillis(), false, pcProfileName, pcProfile, cover, message.trim(),
            covers, settings, sender, onQueued,
        )
    }

    /** Legt [doc] in den Entwurfsordner des gekoppelten PCs; [onResult] sagt auf dem Hauptthread, ob es klappte. */
    fun sendToPc(context: Context, doc: DraftDocument, onResult: (Boolean) -> Unit) {
        MainScope().launch { sendToPcDraft(context.applicationContext, doc, onResult) }
    }

    private fun displayName(context: Context, uri: Uri): String =
        runCatching {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            }
        }.getOrNull() ?: uri.lastPathSegment?.substringAfterLast('/') ?: "dokument"

    companion object {
        private val IMAGE_TYPES = setOf("jpg", "jpeg", "png", "webp", "gif", "bmp", "heic")

        /** Der Ordner der Entwurfsdokumente im Cache der App. */
        fun draftDir(context: Context): File = File(context.applicationContext.cacheDir, "draft")
    }
}
