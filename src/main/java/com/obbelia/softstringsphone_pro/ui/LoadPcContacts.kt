package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.data.ContactLookup
import com.obbelia.softstringsphone_pro.data.DirEntry

/** The current system phone contacts from [ContactLookup]. */
fun Context.loadPcContacts(): List<DirEntry> = ContactLookup.pcContacts(this)
