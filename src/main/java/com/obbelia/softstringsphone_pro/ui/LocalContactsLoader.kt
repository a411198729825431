/*
 * Wraps the local-contacts lookup as a suspending callable that keeps the context and settings it
 * needs.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.assist.KnownContact
import com.obbelia.softstringsphone_pro.data.Settings
import kotlinx.coroutines.CoroutineScope

/** Loads the local contacts as [KnownContact]s. */
class LocalContactsLoader(private val context: Context, private val settings: Settings) {
    suspend operator fun invoke(scope: CoroutineScope): List<KnownContact> {
        // Both stored values are passed on unchanged to the shared assistant data source.
        return AssistantData.localContacts(context, settings)
    }
}
