/*
 * Draws one entry of a lazy inbox list. The element at the given index of the captured list is
 * cast to InboxRow and shown either as a group header or as a fax card. The card gets the captured
 * actions, the current text of the query state, and a ForwardState looked up in the UI state's
 * forward log by the fax file's name. Composer groups are opened and closed in matched pairs, and
 * the body is skipped when the change bits allow it.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.obbelia.frittenfax.mail.ForwardState

class InboxContentItemRenderer(
  private val `$items`: List<Any?>,
  private val `$actions`: InboxActions,
  private val `$state`: InboxUiState,
  private val `$queryDelegate`: MutableState<String>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    public override operator fun invoke(
        `$this$items`: LazyItemScope,
        index: Int,
        composer: Composer,
        `$changed`: Int
    ) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        // Record which parameters changed so the group can be skipped
        var `$dirty` = `$changed`;
        // The composer is asked about the scope only when the caller left its bits empty; 4 marks
        // it as changed and 2 as unchanged.
        if ((`$changed` and 6) == 0) {
            `$dirty` = (if (composer.changed(`$this$items`)) 4 else 2) or `$changed`;
        }
        if ((`$changed` and 0x30) == 0) {
            `$dirty` = `$dirty` or (if (composer.changed(index)) 32 else 16);
        }
        // Example: with $changed 0 and nothing changed, dirty is 2|16=18, and 18 masked by 0x93 is
        // 18, not 146, so the body still runs.
        if (composer.shouldExecute((`$dirty` and 0x93) != 146, `$dirty` and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, `$dirty`, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
            }
            // Throws ClassCastException if the element is not an InboxRow.
            val row: InboxRow = `$items`.get(index) as InboxRow;
            composer.startReplaceGroup(1278568442);
            sourceInformation(composer, "CN(row):InboxScreen.kt#uhkhtw");
            if (row is InboxRow.Header) {
                composer.startReplaceGroup(1980908829);
                sourceInformation(composer, "344@19012L22");
                GroupHeader((row as InboxRow.Header).group, composer, 0);
                composer.endReplaceGroup();
            } else {
                if (row is InboxRow.Item) {
                    composer.startReplaceGroup(1980911409);
                    sourceInformation(composer, "345@19091L74");
                    InboxCard((row as InboxRow.Item).entry, `$actions`, `$queryDelegate`.value,
                        `$state`.forwardLog.get((row as InboxRow.Item).entry.fax.name)
                            as ForwardState?, composer, 0, 0);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1980906793);
                    composer.endReplaceGroup();
                    // Any InboxRow that is neither Header nor Item throws here, after an empty
                    // group is opened and closed.
                    throw NoWhenBranchMatchedException();
                }
            }
            composer.endReplaceGroup();
            if (isTraceInProgress()) {
                traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}
