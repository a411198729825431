/*
 * Builds the full notes text with fullText and puts it on the given Compose clipboard as one
 * plain-text clip. It suspends until setClipEntry finishes, so it must run from a coroutine.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.ClipData
import android.content.Context
import android.content.res.Resources
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.ClipEntry
import com.obbelia.softstringsphone_pro.assist.NotesLabels
import com.obbelia.softstringsphone_pro.data.StoredCall

/** Kopiert den vollständigen Notiztext aus dem Menü in die Zwischenablage. */
internal suspend fun copyNotesFromMenu(
    cm: Clipboard,
    data: StoredCall,
    lineId: String,
    context: Context,
    resources: Resources,
    listCountry: String?,
    labels: NotesLabels,
) {
    // "notes" is only the clip's label. The copied content is whatever fullText returns.
    cm.setClipEntry(
        ClipEntry(
            ClipData.newPlainText(
                "notes",
                fullText(data, lineId, context, resources, listCountry, labels),
            ),
        ),
    )
}
