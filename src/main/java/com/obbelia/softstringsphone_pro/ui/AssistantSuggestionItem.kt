/*
 * Renders one suggestion row of a lazy list. It casts the item at index i to Suggestion and shows
 * it in a SuggestionCard, with call and fax actions built from the shared delegate states.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.obbelia.softstringsphone_pro.assist.Suggestion

class AssistantSuggestionItem(
    private val items: List<Any?>,
    private val country: String,
    private val callDelegate: MutableState<Any?>,
    private val faxDelegate: MutableState<Any?>,
    private val onOpenNotes: (String) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        // Any item that is not a Suggestion throws ClassCastException here.
        val s = items[i] as Suggestion
        // Because remember is keyed on the delegate state, the same action is reused across
        // recompositions and rebuilt only when that state object changes.
        val call = remember(callDelegate) { AssistantCallAction(callDelegate) }
        val fax = remember(faxDelegate) { AssistantFaxAction(faxDelegate) }
        SuggestionCard(s, country, call, fax, onOpenNotes)
    }
}
