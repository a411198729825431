/*
 * Builds the action callback for the assistant screen. The returned lambda captures the callbacks,
 * scope, state holders, help texts, context and model once. On each call it forwards them
 * unchanged, with the chosen action last, to handle. The State objects themselves are captured
 * rather than their values, so handle can see what each holder contains when an action arrives.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obbelia.frittenfax.FaxRequest
import com.obbelia.softstringsphone_pro.assist.AssistantAction
import com.obbelia.softstringsphone_pro.assist.HelpText
import com.obbelia.softstringsphone_pro.assist.PdfTask
import kotlinx.coroutines.CoroutineScope

/**
 * The model and the callbacks held in faxDelegate and openSettingsDelegate may be null; they are
 * passed through as they are.
 */
internal fun HandleAction(
    onPhone: () -> Unit,
    onPdf: (PdfTask) -> Unit,
    scope: CoroutineScope,
    resultDelegate: MutableState<AssistantAction?>,
    infoDelegate: MutableState<Int?>,
    helpDelegate: MutableState<HelpAnswer?>,
    aiReplyDelegate: MutableState<String?>,
    helpTexts: Map<HelpTopic, HelpText>,
    faxDelegate: State<((FaxRequest) -> Unit)?>,
    context: Context,
    model: AssistantModel?,
    onlyTasksDelegate: MutableState<Boolean?>,
    openSettingsDelegate: State<(() -> Unit)?>,
): (AssistantAction) -> Unit =
    { action ->
        handle(
            onPhone,
            onPdf,
            scope,
            resultDelegate,
            infoDelegate,
            helpDelegate,
            aiReplyDelegate,
            helpTexts,
            faxDelegate,
            context,
            model,
            onlyTasksDelegate,
            openSettingsDelegate,
            action,
        )
    }
