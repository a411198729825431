/*
 * Reads the box phonebook over TR-064 using the box from the settings and an optional certificate
 * pin.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact
import com.obbelia.softstringsphone_pro.fritzbox.Tr064Client

/**
 * settings.box must not be null, because the !! throws otherwise.
 */
internal suspend fun loadPhonebook(settings: Settings): List<BoxContact> {
    val pin = settings.boxCertPin
    // Leerer Pin bedeutet: kein Zertifikat-Pinning.
    return Tr064Client(settings.box!!, if (pin.isBlank()) null else pin).phonebook()
}
