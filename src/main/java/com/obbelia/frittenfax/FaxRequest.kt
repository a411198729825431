package com.obbelia.frittenfax

import android.net.Uri
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.ui.SendStart
import java.io.File

/** Wohin die App den Fax-Bereich springen lässt (Benachrichtigung, Teilen, Assistent). */
sealed interface FaxRequest {
    /** Eine Datei als E-Mail verschicken. */
    data class Mail(val file: File, val name: String) : FaxRequest
    data object MailLog : FaxRequest
    /** Ein Fax öffnen; [action] "reply" antwortet darauf, jede andere Aktion leitet es weiter. */
    data class Open(val fax: FaxFile, val action: String?) : FaxRequest
    /** Geteilte Dateien in den Entwurf übernehmen. */
    data class Share(val uris: List<Uri>) : FaxRequest
    data class SendTo(val number: String, val name: String, val start: SendStart) : FaxRequest
    data class NewFax(val start: SendStart) : FaxRequest
    data object Home : FaxRequest
    data object Inbox : FaxRequest
    data object Log : FaxRequest
    data object Contacts : FaxRequest
    data object Settings : FaxRequest
}
