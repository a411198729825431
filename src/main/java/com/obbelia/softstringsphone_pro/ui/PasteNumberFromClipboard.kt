package com.obbelia.softstringsphone_pro.ui

import androidx.compose.ui.platform.Clipboard
import com.obbelia.softstringsphone_pro.phone.SipAddress

/**
 * Paste the device clipboard into the number field.
 *
 * A parsed address form is passed on (at most 120 characters) when an address
 * handler is present and the text looks like an address. Otherwise only digits,
 * "+", "*" and "#" (USSD codes) are kept, at most 40 characters, and passed on
 * if at least one digit remains.
 */
private suspend fun pasteNumberFromClipboard(
    clipboard: Clipboard,
    onTyped: (String) -> Unit,
    onAddress: (() -> Unit)?,
) {
    // An empty clip, a clip with no items or a first item without text leaves text null, and then
    // nothing is passed on.
    val clipEntry = clipboard.getClipEntry()
    val clip = clipEntry?.clipData
    val text = clip?.takeIf { it.itemCount > 0 }
        ?.getItemAt(0)?.text?.toString()

    // An address form is only used when onAddress is set and it looks like an
    // address. A bare phone-number paste falls through to the typed-digits filter.
    val address = text?.let { SipAddress.parse(it) }
        ?.takeIf { onAddress != null && SipAddress.looksLike(it) }

    if (address != null) {
        onTyped(address.take(120))
        return
    }

    val typed = buildString {
        // Example: "+1 (212) 555-0100" becomes "+12125550100"; letters, spaces and brackets are
        // dropped.
        for (c in text.orEmpty()) if (c.isDigit() || c in "+*#") append(c)
    }.take(40)
    // A paste of only "*#" keeps no digit and is ignored.
    if (typed.any { it.isDigit() }) onTyped(typed)
}
