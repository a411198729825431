package com.obbelia.frittenfax

import android.content.Context
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.RecipientStore
import com.obbelia.frittenfax.data.SharedContacts
import com.obbelia.frittenfax.data.SharedContactsStore
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.pc.PcFaxes
import com.obbelia.frittenfax.pc.PcSync
import com.obbelia.frittenfax.send.TestFax
import com.obbelia.frittenfax.ui.queueTestFax
import com.obbelia.frittenfax.work.MonitorScheduler

/**
 * Die Schnittstelle des Fax-Bereichs zur App, die ihn enthält: die App meldet hier ihr Telefon an
 * ([phone]) und ruft den Fax-Bereich bei Ereignissen, die ihn betreffen; der Fax-Bereich legt hier
 * ab, was die App von ihm wissen soll.
 */
object FaxBridge {
    /** Queues the test fax as the fax settings stand (for the assistant and the voice agent). */
    suspend fun queueTestFax(context: Context): TestFax.Result = queueTestFax(context, FaxSettings(context).load())

    /** Das Telefon der App (für die Prüfung, dass Fax und Telefon nicht dasselbe SIP-Konto nutzen). */
    @Volatile var phone: PhoneGateway? = null

    /** Die zuletzt geladene Faxliste, neueste zuerst. */
    @Volatile var faxes: List<FaxFile> = emptyList()
        private set

    /** Merkt sich die gerade geladene Faxliste. */
    fun rememberList(context: Context, list: List<FaxFile>) {
        faxes = list.sortedByDescending { it.modified }
    }

    /**
     * The local network permission was granted: the fax module's box connections may start. The
     * screens connect on their own; the call monitor starts again as the settings say.
     */
    fun onLocalNetworkAllowed(context: Context) {
        MonitorScheduler.sync(context)
    }

    /** Signed in to the box (called on a background thread): the launcher shortcuts of the fax area appear. */
    fun onSignedIn(context: Context) {
        updateShortcuts(context)
    }

    /**
     * The own contacts of the fax area: its recipient book, which the contact sync keeps in step
     * with the paired PC.
     */
    fun pcContacts(context: Context): List<SharedContacts.Entry> =
        RecipientStore(context).load().all().map { SharedContacts.Entry(it.name, it.number, it.company) }

    /** The contacts that others share through the paired PC. */
    fun sharedContacts(context: Context): List<SharedContacts.Entry> = SharedContactsStore(context).load()

    /**
     * The PC's setup is taken over: its box login becomes the fax module's login, its ident and
     * header the fax settings' (blank values leave the old ones).
     */
    suspend fun applyPcSetup(context: Context, host: String, user: String, password: String, ident: String, header: String) {
        if (host.isNotBlank()) CredentialStore(context).save(FritzCredentials(host, user, password))
        val settings = FaxSettings(context)
        val old = settings.load()
        settings.save(old.copy(ident = ident.ifBlank { old.ident }, header = header.ifBlank { old.header }).sanitized())
    }

    /** The PC pairing is being removed: the fax module forgets the PC too (its faxes and contacts). */
    suspend fun forgetPc(context: Context) {
        PcSync.forget(context)
        PcFaxes.clear(context)
        SharedContactsStore(context).clear()
    }
}
