package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.obbelia.frittenfax.data.CoverLogo

/** Decodes the picked logo image. */
internal fun decodeLogo(context: Context, uri: Uri): Bitmap? =
    CoverLogo.decode(context, uri)
