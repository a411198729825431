package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.assist.KnownContact
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the box contacts, passing along the phonebooks marked as hidden in the settings store.
 */
class BoxedContactsLoader(private val settings: Settings, private val context: Context) {
    suspend operator fun invoke(scope: CoroutineScope): List<KnownContact> {
        // Hidden phonebooks are read from the store on every call, not cached at construction, so
        // changes apply on the next load.
        return AssistantData.boxContacts(settings, SettingsStore.hiddenPhonebooks(context))
    }
}
