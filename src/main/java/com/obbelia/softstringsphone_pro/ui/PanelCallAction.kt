/*
 * Packages everything a dial-button press needs into one callable object.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.MutableState
import com.obbelia.softstringsphone_pro.data.DirEntry

/** Panel dial-button press: [callTyped] with the current matched name, typed text and history. */
internal class PanelCallAction(
    private val onCall: (String, String) -> Unit,
    private val matchedName: String,
    private val typed: MutableState<String>,
    private val history: MutableState<List<DirEntry>>,
) : () -> Unit {
    /**
     * typed and history are passed as states, not values, so the call sees their contents at the
     * moment of the press.
     */
    override fun invoke() = callTyped(onCall, matchedName, typed, history)
}
