/*
 * Wraps one call to callTyped in a no-argument function object; the callback, matched name and
 * both shared states are fixed at construction and reused on every invocation.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.data.DirEntry

private class CallTypedAction(
    private val onCall: (String, String) -> Unit,
    private val matchedName: String,
    private val typed: MutableState<String>,
    private val history: MutableState<List<DirEntry>>
) : () -> Unit {
    override fun invoke() {
        callTyped(onCall, matchedName, typed, history)
    }
}
