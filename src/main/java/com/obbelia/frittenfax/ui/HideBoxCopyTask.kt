/*
 * Hides one sent copy stored on the box when invoked, identifying it by the fax name of the given
 * entry; the coroutine scope argument plays no part.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.data.BoxSentCopies
import com.obbelia.frittenfax.data.SentEntry
import kotlinx.coroutines.CoroutineScope

/**
 * Blendet eine Box-Gesendet-Kopie anhand des Fax-Namens aus.
 */
class HideBoxCopyTask(
    private val context: Context,
    private val entry: SentEntry.Box
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        BoxSentCopies.hide(context, entry.fax.name)
    }
}
