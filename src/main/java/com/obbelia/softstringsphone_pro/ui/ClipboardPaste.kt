/*
 * Turns the first clipboard text item into either an address or a dial string and passes it to the
 * one callback.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.ui.platform.Clipboard
import com.obbelia.softstringsphone_pro.phone.SipAddress

/**
 * Pastes from the system clipboard. When an [onAddress] handler is given and the first clip item parses as an
 * address that [SipAddress.looksLike] accepts, that address (at most 120 characters) is passed to [onTyped].
 * Otherwise the clip is filtered to digits plus `+ * #` (at most 40 characters) and passed to [onTyped] if it
 * contains at least one digit.
 */
suspend fun Clipboard.pasteNumberFromClipboard(
    onTyped: (String) -> Unit,
    onAddress: (() -> Unit)?,
) {
    // Only item zero is read. An empty clip or a non-text item gives null, which becomes an empty
    // filtered string, so nothing is called.
    val clip = getClipEntry()?.clipData?.let { c -> if (c.itemCount > 0) c.getItemAt(0)?.text?.toString() else null }
    // onAddress only acts as a switch here. For example, with no handler, "+49 (30) 123" is
    // filtered to "+4930123".
    val address = clip?.let { SipAddress.parse(it) }?.takeIf { onAddress != null && SipAddress.looksLike(it) }
    if (address != null) onTyped(address.take(120))
    else (clip ?: "").filter { it.isDigit() || it in "+*#" }.take(40).takeIf { it.any { ch -> ch.isDigit() } }?.let(onTyped)
}
