/*
 * Draws one plain help topic row of a lazy list as a HelpCard that is never marked exact. The
 * card's action handler is created inside remember, so it carries over between recompositions.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.obbelia.softstringsphone_pro.assist.HelpText

import kotlinx.coroutines.CoroutineScope

class AssistantHelpItemContent(
    private val items: List<HelpTopic>,
    private val helpTexts: Map<HelpTopic, HelpText>,
    private val onPhone: () -> Unit,
    private val onPdf: (String) -> Unit,
    private val fax: State<FaxConfig>,
    private val scope: CoroutineScope,
    private val context: Context,
    private val model: AssistantModel,
    private val onlyTasks: MutableState<Boolean>,
    private val openSettings: State<Boolean>,
    private val result: MutableState<AssistResult?>,
    private val info: MutableState<Int?>,
    private val help: MutableState<Boolean>,
    private val aiReply: MutableState<String?>
) {
    // Content of one help topic row in the lazy list.
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val topic = items[index]
        // getValue throws NoSuchElementException if the topic has no text in helpTexts.
        val text = helpTexts.getValue(topic)
        HelpCard(
            topic = topic,
            text = text,
            exact = false,
            onAction = remember(helpTexts, onPhone, onPdf, fax, scope, context, model, onlyTasks, openSettings) {
                // Here HelpCardAction is used, not HelpAnswerCardAction. The four state holders
                // result, info, help and aiReply are passed in but are not remember keys.
                HelpCardAction(onPhone, onPdf, scope, result, info, help, aiReply, helpTexts, fax, context, model, onlyTasks, openSettings)
            }
        )
    }
}
