package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact
import com.obbelia.softstringsphone_pro.fritzbox.Tr064Client

/**
 * Read the box's phone book over TR-064, using the stored certificate pin if there is one.
 * Throws on any box/connection error — the caller surfaces it.
 */
internal fun boxPagePhonebookLoader(settings: Settings): List<BoxContact> {
    // box!! throws when no box is set, and a blank pin becomes null, meaning no pin.
    val client = Tr064Client(settings.box!!, settings.boxCertPin.ifBlank { null })
    return client.phonebook()
}
