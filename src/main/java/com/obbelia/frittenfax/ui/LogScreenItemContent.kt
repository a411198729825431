/*
 * Renders one row of the log list. It looks up the item at the given index and draws a day header,
 * an app-sent job card or a box copy card, passing the stored context, credentials and callbacks
 * on to that card. Changes to the scope and index are folded into a dirty mask that decides
 * whether the row is recomposed or skipped.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.obbelia.frittenfax.data.DayGroup
import com.obbelia.frittenfax.data.SentEntry
import com.obbelia.frittenfax.fritzbox.FritzCredentials

/**
 * Holds the whole item list and reads items[index] on every call, so index must lie within the
 * list or the call throws.
 */
private class LogScreenItemContent(
    private val items: List<Any>,
    private val context: Context,
    private val onEdit: (SentJob, TemplateDefaults.Channel, androidx.work.Data) -> Unit,
    private val onMail: (SentJob, TemplateDefaults.Channel, ComposeData?) -> Unit,
    private val creds: FritzCredentials?,
    private val onForward: (SentFax) -> Unit,
    private val onResend: (SentFax, FritzCredentials, TemplateDefaults.Channel) -> Unit,
    private val draftHasContent: () -> Boolean,
) : (LazyListItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(
        itemScope: LazyListItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        // dirty starts from what the caller already reported and gains bits for itemScope and
        // index below.
        var dirty = changed
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // itemScope is compared through the composer only when the caller left these bits unset.
        // The answer sets 4 if itemScope changed and 2 if it did not.
        if (changed and 6 == 0) {
            dirty =
                dirty or
                        (if (composer.changed(itemScope)) 4 else 2)
        }
        // The same check for index records 32 when the composer sees a new index and 16 otherwise.
        if (changed and 48 == 0) {
            dirty =
                dirty or
                        (if (composer.changed(index)) 32 else 16)
        }
        // When shouldExecute declines, the else branch skips to the group end and the row keeps
        // its earlier content.
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    802480018,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            val item = items[index]
            composer.startReplaceGroup(-313586798)
            sourceInformation(composer, "CN(r):LogScreen.kt#uhkhtw")
            // Each branch opens its own replace group, so a row whose item changes type drops the
            // old content instead of reusing it. Unknown types get an empty group and draw
            // nothing.
            when (item) {
                is DayGroup -> {
                    composer.startReplaceGroup(266980500)
                    sourceInformation(composer, "193@10438L14")
                    GroupHeader(item, composer, 0)
                    composer.endReplaceGroup()
                }

                is SentEntry.App -> {
                    composer.startReplaceGroup(266982669)
                    sourceInformation(composer, "194@10505L39")
                    JobCard(item.job, context, onEdit, onMail, composer, 0, 0)
                    composer.endReplaceGroup()
                }

                is SentEntry.Box -> {
                    composer.startReplaceGroup(266985658)
                    sourceInformation(composer, "195@10597L84")
                    BoxCopyCard(
                        item,
                        context,
                        creds,
                        onForward,
                        onMail,
                        onEdit,
                        onResend,
                        draftHasContent,
                        composer,
                        0,
                        0,
                    )
                    composer.endReplaceGroup()
                }

                else -> {
                    composer.startReplaceGroup(-323895012)
                    composer.endReplaceGroup()
                }
            }
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
