/*
 * Packs the scope, busy flag, context, result, fax callback and info holders into a parameterless
 * function object. Each call passes them, in this order, to testFax.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.obbelia.frittenfax.FaxRequest
import com.obbelia.softstringsphone_pro.assist.AssistantAction
import kotlinx.coroutines.CoroutineScope

/**
 * The holders are kept as references, so testFax works with their current contents on every call.
 */
internal class TestFaxAction(
    private val scope: CoroutineScope,
    private val busyDelegate: MutableState<Boolean>,
    private val context: Context,
    private val resultDelegate: MutableState<AssistantAction?>,
    private val faxDelegate: State<((FaxRequest) -> Unit)?>,
    private val infoDelegate: MutableState<Int?>,
) : () -> Unit {

    override fun invoke() {
        testFax(
            scope,
            busyDelegate,
            context,
            resultDelegate,
            faxDelegate,
            infoDelegate,
        )
    }
}
