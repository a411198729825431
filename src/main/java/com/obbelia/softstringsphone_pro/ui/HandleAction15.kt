/*
 * Returns a lambda that hands every captured argument, followed by the incoming action, to handle
 * in a fixed order. It passes the MutableState and State holders rather than their contents, so a
 * value written into a holder after creation is still visible when an action is later dispatched.
 * The nullable model and the nullable fax and settings callbacks are forwarded without any check
 * here.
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

internal fun HandleAction15(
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
