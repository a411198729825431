/*
 * Copies the fullText notes to the Compose clipboard as one plain-text clip. Its body matches
 * copyNotesFromMenu argument for argument, so both paths copy the same text.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.ClipData
import android.content.Context
import android.content.res.Resources
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.ClipEntry
import com.obbelia.softstringsphone_pro.assist.NotesLabels
import com.obbelia.softstringsphone_pro.data.StoredCall

/** Kopiert den vollständigen Notiztext in die Zwischenablage. */
internal suspend fun copyNotesToClipboard(
    cm: Clipboard,
    data: StoredCall,
    lineId: String,
    context: Context,
    resources: Resources,
    listCountry: String?,
    labels: NotesLabels,
) {
    // Exceptions from fullText or setClipEntry are not caught here and reach the calling
    // coroutine.
    cm.setClipEntry(
        ClipEntry(
            ClipData.newPlainText(
                "notes",
                fullText(data, lineId, context, resources, listCountry, labels),
            ),
        ),
    )
}
