package com.obbelia.frittenfax.vision

import android.graphics.Bitmap

/**
 * Texterkennung auf Faxseiten. Diese Ausgabe der App bringt keine Erkennung mit (ML Kit gibt es
 * nur über Google-Dienste), darum ist [engine] null und die Lizenzliste nennt ML Kit nicht.
 */
object FaxVision {
    /** Eine Texterkennung: der erkannte Text einer Seite, oder null. */
    fun interface Engine {
        fun recognize(page: Bitmap): String?
    }

    val engine: Engine? = null

    val usesMlKit: Boolean get() = engine != null
}
