/*
 * Wraps callEntry as a (DirEntry) -> Unit: the fax and call callbacks, contact sources and country
 * are captured once and passed along with each entry.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.DirEntry

private class ListCallEntry4(private val onFax: (String, String) -> Unit, private val onCall: (String, String) -> Unit, private val contactSources: List<List<DirEntry>>, private val country: String) : (DirEntry) -> Unit {
    override fun invoke(entry: DirEntry) = callEntry(onFax, onCall, contactSources, country, entry)
}
