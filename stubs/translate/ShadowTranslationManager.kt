/*
 * Stands in for the phone's on-device translation service behind Android's TranslationManager (a
 * system service the Robolectric host lacks): Robolectric uses these shadows
 * (src/test/resources/robolectric.properties). Every language pair is on the device, and a
 * translator answers each text marked plainly with its target language, e.g. "[en] Guten Tag".
 */
package stubs.translate

import android.content.Context
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.view.translation.ITranslationManager
import android.view.translation.TranslationCapability
import android.view.translation.TranslationContext
import android.view.translation.TranslationManager
import android.view.translation.TranslationRequest
import android.view.translation.TranslationResponse
import android.view.translation.TranslationResponseValue
import android.view.translation.TranslationSpec
import android.view.translation.Translator
import android.icu.util.ULocale
import java.util.concurrent.Executor
import java.util.function.Consumer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow

@Implements(TranslationManager::class)
class ShadowTranslationManager {
    @RealObject private lateinit var real: TranslationManager

    @Implementation
    protected fun getOnDeviceTranslationCapabilities(sourceFormat: Int, targetFormat: Int): Set<TranslationCapability> =
        LANGUAGES.flatMap { from -> LANGUAGES.filter { it != from }.map { to ->
            TranslationCapability(TranslationCapability.STATE_ON_DEVICE, TranslationSpec(ULocale(from), sourceFormat),
                TranslationSpec(ULocale(to), targetFormat), true, 0)
        } }.toSet()

    /**
     * This stub always delivers a translator for any pair, where the platform can pass null when
     * none can be made.
     */
    @Implementation
    protected fun createOnDeviceTranslator(context: TranslationContext, executor: Executor, callback: Consumer<Translator>) {
        val translator = Translator(RuntimeEnvironment.getApplication(), context, 0, real, Handler(Looper.getMainLooper()), null)
        Shadow.extract<ShadowTranslator>(translator).target = context.targetSpec.locale.language
        executor.execute { callback.accept(translator) }
    }

    companion object {
        val LANGUAGES = listOf("de", "en", "fr", "es")
    }
}

@Implements(Translator::class)
class ShadowTranslator {
    var target = ""
    private var destroyed = false

    @Implementation
    protected fun __constructor__(context: Context, translationContext: TranslationContext, id: Int,
                                  manager: TranslationManager, handler: Handler, service: ITranslationManager?) {
    }

    /**
     * Unlike the platform Translator, which throws once destroyed, this stub still answers after
     * destroy(), ignores the cancellation signal and marks each text with its target code instead
     * of translating it.
     */
    @Implementation
    protected fun translate(request: TranslationRequest, cancel: CancellationSignal?, executor: Executor,
                            callback: Consumer<TranslationResponse>) {
        val response = TranslationResponse.Builder(TranslationResponse.TRANSLATION_STATUS_SUCCESS).setFinalResponse(true)
        request.translationRequestValues.forEachIndexed { i, value ->
            response.setTranslationResponseValue(i, TranslationResponseValue.Builder(TranslationResponseValue.STATUS_SUCCESS)
                .setText("[$target] ${value.text}").build())
        }
        executor.execute { callback.accept(response.build()) }
    }

    @Implementation
    protected fun isDestroyed(): Boolean = destroyed

    @Implementation
    protected fun destroy() { destroyed = true }
}
