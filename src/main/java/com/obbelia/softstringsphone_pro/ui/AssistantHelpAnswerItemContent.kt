/*
 * Draws one row of a help answer list as a HelpCard. The row's topic comes from items by index and
 * its text from helpTexts. The card's action handler is created inside remember, so it carries
 * over between recompositions.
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

class AssistantHelpAnswerItemContent(
    private val items: List<HelpTopic>,
    private val helpTexts: Map<HelpTopic, HelpText>,
    private val answer: HelpAnswer,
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
    // Content of one topic row of a help answer; the matching topic is marked as exact.
    @Composable
    fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val topic = items[index]
        // getValue throws NoSuchElementException when helpTexts has no entry for the topic, so
        // every topic in items needs a text.
        val text = helpTexts.getValue(topic)
        // last() is evaluated only when answer.exact is true. With topics [A, B] and exact true,
        // only B's row is exact.
        val exact = answer.exact && topic == answer.topics.last()
        HelpCard(
            topic = topic,
            text = text,
            exact = exact,
            onAction = remember(helpTexts, onPhone, onPdf, fax, scope, context, model, onlyTasks, openSettings) {
                // The handler is rebuilt only when a remember key changes. result, info, help and
                // aiReply are not keys.
                HelpAnswerCardAction(onPhone, onPdf, scope, result, info, help, aiReply, helpTexts, fax, context, model, onlyTasks, openSettings)
            }
        )
    }
}
