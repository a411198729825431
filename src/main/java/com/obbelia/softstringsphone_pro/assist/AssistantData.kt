package com.obbelia.softstringsphone_pro.assist

import android.content.Context
import com.obbelia.frittenfax.FaxBridge
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.fax.FaxFileName
import com.obbelia.softstringsphone_pro.data.CallHistory
import com.obbelia.softstringsphone_pro.data.ContactLookup
import com.obbelia.softstringsphone_pro.data.Favorites
import com.obbelia.softstringsphone_pro.data.HistoryEntry
import com.obbelia.softstringsphone_pro.data.NotesStore
import com.obbelia.softstringsphone_pro.data.PhoneContacts
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.ui.loadPhonebook

/** What the assistant and the voice agent know: contacts, the last missed call, the last fax sender. */
object AssistantData {
    /** The box phonebook's numbers, without the books the user hid; empty without a box or when it can't be read. */
    suspend fun boxContacts(settings: Settings, hidden: Set<String>): List<KnownContact> {
        if (!settings.hasBox) return emptyList()
        return runCatching { loadPhonebook(settings) }.getOrDefault(emptyList())
            .filter { it.bookName !in hidden }
            .map { KnownContact(it.name, it.number, it.type.startsWith("fax")) }
    }

    /** The favourites, the PC's contacts and, with the permission, the phone's own contacts. */
    fun localContacts(context: Context, settings: Settings): List<KnownContact> = buildList {
        Favorites(context).load().forEach { add(KnownContact(it.name, it.number)) }
        ContactLookup.pcContacts(context).forEach { add(KnownContact(it.name, it.number)) }
        if (PhoneContacts.hasPermission(context)) {
            PhoneContacts.load(context, settings.countryCode).forEach { add(KnownContact(it.name, it.number, it.isFax)) }
        }
    }.filter { it.name.isNotBlank() && it.number.isNotBlank() }.distinct()

    /** The newest incoming call that was not answered, or null. */
    fun lastMissed(context: Context): HistoryEntry? =
        CallHistory(context).load().firstOrNull { it.incoming && !it.connected && !it.blocked }

    /** The number of the newest received fax that names its sender, or null. */
    fun lastFaxSender(context: Context): String? =
        FaxBridge.faxes.filterNot { FaxFileName.isSentCopy(it.name) }
            .firstNotNullOfOrNull { FaxFileName.senderNumber(it.name) }

    /** The name [contacts] give [number], or "". */
    fun nameFor(number: String, contacts: List<KnownContact>): String =
        contacts.firstOrNull { AssistantFeed.same(it.number, number) }?.name.orEmpty()

    /** The feed's suggestions from the history, the notes, the outbox's failed faxes and the received ones. */
    fun suggestions(context: Context, contacts: List<KnownContact>): List<Suggestion> {
        val notes = NotesStore(context).let { store -> store.ids().mapNotNull { store.load(it) } }
        val failed = Outbox(context).all().filter { it.state == JobState.FAILED }
            .map { FaxInfo(maxOf(it.finishedAt, it.createdAt), it.number, it.recipientName, it.subject) }
        val received = FaxBridge.faxes.filterNot { FaxFileName.isSentCopy(it.name) }
            .map { FaxInfo(it.modified, FaxFileName.senderNumber(it.name).orEmpty(), "", "") }
        return AssistantFeed.build(CallHistory(context).load(), notes, failed, received, System.currentTimeMillis())
            .map { if (it.name.isBlank()) it.copy(name = nameFor(it.number, contacts)) else it }
    }
}
