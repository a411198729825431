package com.obbelia.frittenfax.ui

import android.content.Context
import android.content.Intent
import com.obbelia.frittenfax.send.DraftDocument

/** Builds a share intent for the document; may be null. */
fun shareChooser(context: Context, doc: DraftDocument): Intent? =
    prepareShare(context, doc)
