package com.obbelia.frittenfax.mail

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/** Was gerade verschickt wird, für die Anzeige: Fortschritt je Auftrag (0..1) und ein Änderungszähler. */
object MailLive {
    val progress = MutableStateFlow<Map<String, Float>>(emptyMap())

    /** Steigt, sobald sich ein Auftrag im Postausgang ändert; Listen laden dann neu. */
    val version = MutableStateFlow(0)

    fun changed() {
        version.update { it + 1 }
    }
}
