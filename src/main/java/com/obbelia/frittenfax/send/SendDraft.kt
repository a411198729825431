package com.obbelia.frittenfax.send

import android.content.Context
import java.io.File

/**
 * Der Entwurf des Sendeformulars, den die App über alle Bildschirme hinweg hält. Seine Dokumente
 * liegen als Kopien in [draftDir].
 */
class SendDraft {
    /** Verwirft den Entwurf samt seinen Dateien. */
    fun reset(context: Context) {
        resetDraftDir(draftDir(context))
    }

    companion object {
        /** Der Ordner der Entwurfsdokumente im Cache der App. */
        fun draftDir(context: Context): File = File(context.applicationContext.cacheDir, "draft")
    }
}
