package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.data.BoxSentCopies
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.data.SenderNames
import com.obbelia.frittenfax.data.SentEntry
import com.obbelia.frittenfax.data.SentLogic
import kotlinx.coroutines.CoroutineScope

/** Lädt Outbox + Box-Gesendet-Kopien und mischt sie. */
class SentEntriesLoader(private val context: Context) {
    suspend operator fun invoke(scope: CoroutineScope): List<SentEntry> {
        // Absendernamen sind optional: bei einem Fehler wird ohne Namen weitergemacht.
        val senderNames = runCatching { SenderNames.load(context) }.getOrDefault(emptyMap())
        // Only the sender-name lookup is guarded; a failure while reading the outbox or the box
        // copies propagates to the caller.
        return SentLogic.entries(
            Outbox(context).all(),
            BoxSentCopies.list(context),
            senderNames
        )
    }
}
