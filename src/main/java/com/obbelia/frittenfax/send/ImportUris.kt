package com.obbelia.frittenfax.send

import android.content.Context
import android.net.Uri

/** Import several files in order. */
fun SendDraft.importUris(app: Context, uris: List<Uri>): List<DraftDocument?> =
    uris.map { importUri(app, it) }
