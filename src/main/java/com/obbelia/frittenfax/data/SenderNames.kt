/*
 * Gathers sender names for numbers. load reads the three sources from storage, and combine merges
 * them in a fixed order so that later sources overwrite earlier ones under the same key.
 */
package com.obbelia.frittenfax.data

import android.content.Context

/**
 * Builds the number → name map from all sources the app knows: the phone
 * contacts, the shared contacts and the numbers the user entered
 * themselves — the latter always win.
 */
object SenderNames {

    fun load(context: Context): Map<String, String> {
        // Without contacts permission the phone source is simply empty, and the other two sources
        // are still used.
        val phone = if (ContactsSource.hasPermission(context)) {
            ContactsSource.load(context).map { it.number to it.name }
        } else {
            emptyList()
        }
        return combine(
            phone = phone,
            shared = SharedContactsStore(context).load(),
            own = RecipientStore(context).load().all(),
        )
    }

    /**
     * Merges the sources into one number → name map. Precedence within a
     * number: a shared entry overrides a phone contact, the user's own
     * recipient beats everything.
     */
    fun combine(
        phone: List<Pair<String, String>>,
        shared: List<SharedContacts.Entry>,
        own: List<Recipient>,
    ): Map<String, String> {
        val names = HashMap<String, String>()
        // putIfAbsent keeps the first phone contact for a key, so duplicates later in the list are
        // ignored. Numbers whose key is null and entries with blank names are skipped.
        for ((number, name) in phone) {
            val key = RecipientBook.keyOf(number) ?: continue
            if (name.isNotBlank()) names.putIfAbsent(key, name)
        }
        names.putAll(SharedContacts.names(shared))
        for (recipient in own) {
            val key = RecipientBook.keyOf(recipient.number) ?: continue
            // Plain assignment here overwrites whatever phone or shared entry already held the
            // key.
            if (recipient.name.isNotBlank()) names[key] = recipient.name
        }
        return names
    }
}
