package com.obbelia.frittenfax.data

import android.graphics.Bitmap

/** Vorschaubild der ersten Seite eines Faxes und seine Seitenzahl. */
class FaxThumb(val bitmap: Bitmap, val pages: Int)
