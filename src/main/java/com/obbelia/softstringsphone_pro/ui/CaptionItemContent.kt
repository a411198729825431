package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.obbelia.softstringsphone_pro.assist.TranscriptLine
import com.obbelia.softstringsphone_pro.phone.PhoneUiState

/** One caption row per transcript line, labelled with the call's name. */
internal fun LazyListScope.captionItems(
    lines: List<TranscriptLine>,
    call: PhoneUiState,
) {
    // Every row gets the same call name, and rows are keyed by position because no key is given.
    items(lines) { line ->
        CaptionLine(line, call.name)
    }
}
