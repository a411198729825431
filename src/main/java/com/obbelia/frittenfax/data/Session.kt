/*
 * Runs the logout as one suspend function that wipes each local store of the account in a fixed
 * sequence, passing the app context to every step except BoxStatusStore. No step's result is
 * checked, so an exception in any step skips all the steps after it.
 */
package com.obbelia.frittenfax.data

import android.content.Context
import com.obbelia.frittenfax.mail.MailOutbox
import com.obbelia.frittenfax.mail.MailPrefs
import com.obbelia.frittenfax.mail.MailSender
import com.obbelia.frittenfax.mail.MailStore
import com.obbelia.frittenfax.pc.PcFaxes
import com.obbelia.frittenfax.pc.PcSync
import java.io.File

/** Logout: löscht die lokal gespeicherten Daten des Kontos (Caches samt
 *  Thumbnails, Entwürfe im Cache-Ordner, Outbox, Empfänger, Logo, lokale
 *  Faxe, PC- und E-Mail-Daten) und bricht laufende Mail-Sendungen ab. */
suspend fun logoutSteps(app: Context) {
    FaxCache.clear(app)
    FaxThumbs.clear(app)
    FaxText.clear(app)
    FollowUps.clear(app)
    BoxStatusStore.clear()
    // deleteRecursively reports failure only through its Boolean result, which is ignored here, so
    // a cache folder that cannot be fully removed does not stop the logout.
    File(app.cacheDir, "draft").deleteRecursively()
    File(app.cacheDir, "faxtiff").deleteRecursively()
    File(app.cacheDir, "preview").deleteRecursively()
    Outbox(app).clear()
    EcmMemory.of(app).clear()
    RecipientStore(app).clear()
    SharedContactsStore(app).clear()
    CoverLogo.delete(app)
    LocalFaxes.clear(app)
    BoxSentCopies.clear(app)
    SenderProfiles.clear(app)
    PcFaxes.clear(app)
    PcSync.forget(app)
    // E-Mail: lokale Mails, Einstellungen und Sendeliste weg, laufende Sendungen abbrechen.
    MailStore(app).clear()
    MailPrefs(app).clear()
    MailSender.cancelAll(app)
    MailOutbox(app).clear()
}

/** The fax module's session with the box. */
object Session {
    /** Logout: wipes every local store of the account ([logoutSteps]). */
    suspend fun logout(context: Context) = logoutSteps(context.applicationContext)
}
