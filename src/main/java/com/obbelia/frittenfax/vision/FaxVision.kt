package com.obbelia.frittenfax.vision

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri

/**
 * Texterkennung auf Faxseiten. Diese Ausgabe der App bringt keine Erkennung mit (ML Kit gibt es
 * nur über Google-Dienste), darum ist [engine] null und die Lizenzliste nennt ML Kit nicht.
 */
object FaxVision {
    /** Eine Texterkennung: der erkannte Text einer Seite, oder null. */
    fun interface Engine {
        fun recognize(page: Bitmap): String?

        /** Startet den Dokumentenscanner der Engine; eine Engine ohne Scanner meldet [onUnavailable]. */
        fun startScan(activity: Activity, onUnavailable: () -> Unit, onStarted: (IntentSender) -> Unit) = onUnavailable()

        /** Das PDF im Ergebnis des Scanners, oder null. */
        fun scannedPdf(data: Intent?): Uri? = null
    }

    val engine: Engine? = null

    val usesMlKit: Boolean get() = engine != null
}
