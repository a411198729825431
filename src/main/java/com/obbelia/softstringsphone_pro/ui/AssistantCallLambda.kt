package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.State

/** Reicht Nummer und Name an den jeweils aktuellen Anruf-Callback weiter. */
internal fun AssistantCallLambda(
    callDelegate: State<(String, String) -> Unit>,
): (String, String) -> Unit =
    { n, name -> callDelegate.value.invoke(n, name) }
