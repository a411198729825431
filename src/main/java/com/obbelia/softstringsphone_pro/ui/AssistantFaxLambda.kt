package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.State
import com.obbelia.frittenfax.FaxRequest

/** Reicht einen Fax-Auftrag an den jeweils aktuellen Fax-Callback weiter. */
internal fun AssistantFaxLambda(
    faxDelegate: State<(FaxRequest) -> Unit>,
): (FaxRequest) -> Unit =
    { req -> faxDelegate.value.invoke(req) }
