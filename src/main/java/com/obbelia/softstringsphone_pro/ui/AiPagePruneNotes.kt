package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import com.obbelia.softstringsphone_pro.data.NotesStore

/** Drop notes past their expiry. */
private fun aiPagePruneNotes(context: Context) {
    // A new NotesStore is built on every call, so nothing is cached here.
    NotesStore(context).pruneExpired()
}
