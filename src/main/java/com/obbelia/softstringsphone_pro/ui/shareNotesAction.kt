/*
 * Passes the notes arguments unchanged to share, with no result and no error handling of its own.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.res.Resources
import com.obbelia.softstringsphone_pro.assist.NotesLabels
import com.obbelia.softstringsphone_pro.data.StoredCall

/** Teilt die Notizen über [share]. */
internal fun shareNotesAction(
    data: StoredCall,
    lineId: String,
    context: Context,
    resources: Resources,
    listCountry: String?,
    labels: NotesLabels,
) {
    // Any exception thrown by share propagates to the caller.
    share(data, lineId, context, resources, listCountry, labels)
}
