package com.obbelia.softstringsphone_pro.assist

import android.app.PendingIntent
import android.content.Context
import android.icu.util.ULocale
import android.os.Build
import android.os.CancellationSignal
import android.util.Log
import android.view.translation.TranslationCapability
import android.view.translation.TranslationContext
import android.view.translation.TranslationManager
import android.view.translation.TranslationRequest
import android.view.translation.TranslationRequestValue
import android.view.translation.TranslationResponse
import android.view.translation.TranslationSpec
import android.view.translation.Translator
import androidx.annotation.RequiresApi
import java.util.concurrent.Executors

/**
 * Übersetzt Text auf dem Gerät.
 *
 * Grundlage ist die im Betriebssystem eingebaute Übersetzungsfunktion
 * (Android ab 12). Ist eine Sprache noch nicht geladen, meldet
 * [availability] "downloadable"; [settingsIntent] liefert den Zugang zu den
 * Systemeinstellungen, wo man sie nachholen kann.
 */
class OnDeviceTranslator(context: Context) {

    // Nur der Anwendungs-Kontext.
    private val app = context.applicationContext
    private val executor = Executors.newSingleThreadExecutor()
    private val translators = HashMap<String, Translator>()
    /**
     * Touched only on the executor's single thread, including the create callbacks, so it needs no
     * lock. The translators map is locked because close may run on another thread.
     */
    private val pending = HashMap<String, MutableList<(Translator?) -> Unit>>()

    /**
     * Lässt sich dieses Sprachpaar auf dem Gerät übersetzen, muss es erst geladen
     * werden, oder geht es gar nicht? Die App fragt dazu das Betriebssystem.
     */
    fun availability(from: String, to: String): Availability {
        // API 31 is Android 12, the first level with TranslationManager.
        if (Build.VERSION.SDK_INT < 31) return Availability.UNAVAILABLE
        val manager = app.getSystemService(TranslationManager::class.java)
            ?: return Availability.UNAVAILABLE
        return try {
            val capability = manager
                .getOnDeviceTranslationCapabilities(
                    TranslationSpec.DATA_FORMAT_TEXT,
                    TranslationSpec.DATA_FORMAT_TEXT
                )
                .firstOrNull {
                    sameLang(it.sourceSpec.locale, from) &&
                            sameLang(it.targetSpec.locale, to)
                }
            // If no capability matches the pair, the state is null and the result is UNAVAILABLE.
            when (capability?.state) {
                TranslationCapability.STATE_ON_DEVICE -> Availability.READY
                TranslationCapability.STATE_AVAILABLE_TO_DOWNLOAD,
                TranslationCapability.STATE_DOWNLOADING -> Availability.DOWNLOADABLE
                else -> Availability.UNAVAILABLE
            }
        } catch (e: Exception) {
            Log.w(TAG, "Fähigkeiten: ${e.javaClass.simpleName}")
            Availability.UNAVAILABLE
        }
    }

    /**
     * Der Zugang zu den vom Betriebssystem vorbereiteten Einstellungen, um das
     * Sprachpaket zu holen. Auf älteren Systemen oder bei einem Fehler null.
     */
    fun settingsIntent(): PendingIntent? {
        if (Build.VERSION.SDK_INT < 31) return null
        return runCatching {
            app.getSystemService(TranslationManager::class.java)
                ?.onDeviceTranslationSettingsActivityIntent
        }.getOrNull()
    }

    /**
     * Übersetzt [text]. Liefert null, wenn das System zu alt ist, der Text leer ist,
     * beide Sprachen gleich sind oder die Übersetzung fehlschlägt.
     * Alle Anfragen laufen nacheinander auf einem eigenen Faden.
     */
    fun translate(text: String, from: String, to: String, done: (String?) -> Unit) {
        // Regions are ignored, so "de-DE" to "de-AT" counts as the same language and returns null.
        if (Build.VERSION.SDK_INT < 31 || text.isBlank() || sameLang(ULocale(from), to)) {
            done(null)
            return
        }
        executor.execute {
            // Only the language parts form the key, so "de-DE" to "en_US" becomes "de>en" and
            // shares a translator with "de" to "en".
            val key = "${lang(from)}>${lang(to)}"
            // A destroyed translator is skipped and replaced by a new create below.
            val translator = synchronized(translators) { translators[key]?.takeUnless { it.isDestroyed } }
            if (translator != null) {
                run(translator, text, done)
                return@execute
            }
            val waiting = { t: Translator? ->
                if (t == null) done(null) else run(t, text, done)
            }
            // Ist für dieses Sprachpaar schon einer auf dem Weg, warten die anderen
            // Sätze auf dessen Übersetzer, statt je einen eigenen anzulegen.
            val queue = pending[key]
            if (queue != null) {
                queue.add(waiting)
                return@execute
            }
            pending[key] = mutableListOf(waiting)
            create(from, to) { t ->
                if (t != null) synchronized(translators) { translators[key] = t }
                // The queue is removed before the callbacks run, so after a failure a later
                // request for this pair starts a fresh create. Every waiter gets the same
                // translator, or null.
                pending.remove(key)?.forEach { callback -> callback(t) }
            }
        }
    }

    @RequiresApi(31)
    private fun create(from: String, to: String, callback: (Translator?) -> Unit) {
        try {
            val manager = app.getSystemService(TranslationManager::class.java)
            if (manager == null) { callback(null); return }
            val context = TranslationContext.Builder(
                TranslationSpec(ULocale(lang(from)), TranslationSpec.DATA_FORMAT_TEXT),
                TranslationSpec(ULocale(lang(to)), TranslationSpec.DATA_FORMAT_TEXT)
            ).build()
            // Nur das lokale System übersetzt.
            manager.createOnDeviceTranslator(context, executor) { callback(it) }
        } catch (e: Exception) {
            Log.w(TAG, "Übersetzer: ${e.javaClass.simpleName}")
            callback(null)
        }
    }

    @RequiresApi(31)
    private fun run(translator: Translator, text: String, done: (String?) -> Unit) {
        try {
            val request = TranslationRequest.Builder()
                .setTranslationRequestValues(listOf(TranslationRequestValue.forText(text)))
                .build()
            // A plain flag is enough because the response callback runs on the single-thread
            // executor. Once one response has been used, later partial or final responses are
            // dropped.
            var answered = false
            // Nur die erste brauchbare Antwort zählt.
            translator.translate(request, CancellationSignal(), executor) { response ->
                if (!answered && (response.isFinalResponse || response.translationResponseValues.size() != 0)) {
                    answered = true
                    // translationResponseValues is a SparseArray, so a final response with no
                    // entries yields null here and ends as done(null).
                    val value = response.translationResponseValues.get(0)
                    val out = value?.text?.toString()
                    val ok = out != null && response.translationStatus ==
                            TranslationResponse.TRANSLATION_STATUS_SUCCESS
                    done(if (ok) out else null)
                }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Übersetzen: ${e.javaClass.simpleName}")
            done(null)
        }
    }

    fun close() {
        synchronized(translators) {
            // destroy needs API 31. Below that, translate returns early, so the map is always
            // empty.
            if (Build.VERSION.SDK_INT >= 31) {
                for (translator in translators.values) runCatching { translator.destroy() }
            }
            translators.clear()
        }
        executor.shutdown()
    }

    /** Sprachbereich eines Sprachcodes, z.B. "de-DE" → "de". */
    private fun lang(tag: String): String =
        tag.substringBefore('-').substringBefore('_').lowercase()

    private fun sameLang(locale: ULocale, tag: String) =
        locale.language.equals(lang(tag), ignoreCase = true)

    enum class Availability { READY, DOWNLOADABLE, UNAVAILABLE }

    private companion object {
        const val TAG = "OnDeviceTranslator"
    }
}
