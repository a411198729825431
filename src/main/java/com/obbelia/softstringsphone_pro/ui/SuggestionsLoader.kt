/*
 * Wraps the suggestion lookup as a suspending callable tied to one assistant model.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.assist.Suggestion
import kotlinx.coroutines.CoroutineScope

/** Loads the assistant's suggestions for the model's contacts. */
class SuggestionsLoader(
    private val context: Context,
    private val model: AssistantModel,
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Suggestion> {
        // The model's contacts are read anew on each call, not once at construction, so a later
        // call sees whatever list the model holds then.
        return AssistantData.suggestions(context, model.contacts)
    }
}
