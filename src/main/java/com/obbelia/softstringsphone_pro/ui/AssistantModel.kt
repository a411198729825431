/*
 * Holds assistant contacts and suggestions in Compose state, so UI reading them recomposes when
 * this package assigns new lists.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.obbelia.softstringsphone_pro.assist.KnownContact
import com.obbelia.softstringsphone_pro.assist.Suggestion

/** Observable contacts and suggestions; [urgent] counts the suggestions that need attention. */
class AssistantModel {
    var contacts by mutableStateOf<List<KnownContact>>(emptyList())
        internal set
    var suggestions by mutableStateOf<List<Suggestion>?>(null)
        internal set

    /**
     * Recomputed on each read. Null suggestions count as zero, and only the three listed kinds are
     * counted.
     */
    val urgent: Int get() = suggestions.orEmpty().count {
        it.kind == Suggestion.Kind.PROMISED_FAX || it.kind == Suggestion.Kind.FAX_FAILED ||
            it.kind == Suggestion.Kind.MISSED_CALL
    }
}
