/*
 * Adapts callEntry to a function taking one DirEntry; both callbacks, the list of contact sources
 * and the country are bound once, so only the entry changes between invocations.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.DirEntry

internal class ListCallEntryAction(
    private val onFax: (String, String) -> Unit,
    private val onCall: (String, String) -> Unit,
    private val contactSources: List<List<DirEntry>>,
    private val country: String
) : (DirEntry) -> Unit {
    override fun invoke(entry: DirEntry) {
        callEntry(onFax, onCall, contactSources, country, entry)
    }
}
