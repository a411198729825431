/*
 * Renders one row of a lazy protocol list by picking the item at the given index and choosing a
 * composable by its type. The callbacks and credentials given at construction pass through
 * unchanged, so JobCard receives only the edit and mail callbacks, and BoxCopyCard receives all of
 * them plus the draft check.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.obbelia.frittenfax.data.DayGroup
import com.obbelia.frittenfax.data.SentEntry
import com.obbelia.frittenfax.fritzbox.FritzCredentials

/**
 * Inhalt eines Listeneintrags im Protokoll: Tagesüberschrift, App-Auftrag
 * oder Box-Gesendet-Kopie; andere Einträge zeigen nichts an.
 */
private class LogItemContent(
    private val items: List<Any>,
    private val context: Context,
    private val onEdit: (Any?, Any?, Any?) -> Unit,
    private val onMail: (Any?, Any?, Any?) -> Unit,
    private val credentials: FritzCredentials?,
    private val onForward: (Any?) -> Unit,
    private val onResend: (Any?, Any?, Any?) -> Unit,
    private val draftHasContent: () -> Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // run makes the LazyItemScope the receiver for the composables called inside.
        scope.run {
            // An index outside items throws here.
            when (val item = items[index]) {
                is DayGroup -> GroupHeader(item)
                is SentEntry.App -> JobCard(item.job, context, onEdit, onMail)
                is SentEntry.Box -> BoxCopyCard(
                    item, context, credentials, onForward, onMail, onEdit, onResend, draftHasContent
                )
            }
        }
    }
}
