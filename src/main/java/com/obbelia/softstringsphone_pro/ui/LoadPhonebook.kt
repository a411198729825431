/*
 * Builds a client with tr064(settings), fetches its phonebook, then passes that same client to
 * rememberPin before returning the fetched list unchanged.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact
import kotlinx.coroutines.CoroutineScope

/** Fetches the Fritzbox phonebook, then remembers the box PIN. */
internal suspend fun loadPhonebook(settings: Settings, scope: CoroutineScope, onBoxPinLearned: (String) -> Unit): List<BoxContact> {
    val box = tr064(settings)
    val list = box.phonebook()
    // Reached only if phonebook() returns, so an exception from the fetch skips rememberPin.
    rememberPin(settings, scope, onBoxPinLearned, box)
    return list
}
