package com.obbelia.softstringsphone_pro.integrations

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.obbelia.softstringsphone_pro.api.CallFeature
import com.obbelia.softstringsphone_pro.api.CallFeatures
import com.obbelia.softstringsphone_pro.api.CallSession
import com.obbelia.softstringsphone_pro.api.Json
import com.obbelia.softstringsphone_pro.data.FeatureStore
import com.obbelia.softstringsphone_pro.data.Numbers
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.phone.PhoneUiState
import com.obbelia.softstringsphone_pro.security.AppLock
import java.net.HttpURLConnection
import java.net.URI
import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The interfaces page's hand-offs: each call's start and end go to other apps as a broadcast and to
 * the webhook as a signed JSON POST, as the feature switches say; the CRM page opens for a caller.
 */
object Integrations : CallFeature {
    override val name = "integrations"

    /** The broadcast other apps listen for; its extras are the webhook's fields. */
    const val ACTION_CALL = "com.obbelia.softstringsphone_pro.action.CALL"

    /** Header with the body's HMAC-SHA256 under the secret, as "sha256=<hex>". */
    const val SIGNATURE_HEADER = "X-Signature"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Joins the call features, so every call is reported. */
    fun register() = CallFeatures.register(this)

    override fun onCallStarted(session: CallSession) =
        report(session.context, event(session, "call.started", null))

    override fun onCallEnded(session: CallSession, state: PhoneUiState) =
        report(session.context, event(session, "call.ended", state))

    /** Posts a test event to [url] and tells how the receiver answered. */
    fun sendTest(context: Context, url: String, secret: String): WebhookResult =
        post(url, secret, Json.write(linkedMapOf("event" to "test", "time" to System.currentTimeMillis())))

    /** The CRM page for [number] from [template], or null without a template. */
    fun crmUri(template: String, number: String, name: String, country: String): Uri? {
        if (template.isBlank()) return null
        fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
        return Uri.parse(template.trim()
            .replace("{number_e164}", enc(Numbers.key(number, country) ?: number))
            .replace("{number}", enc(number))
            .replace("{name}", enc(name)))
    }

    /** Opens the CRM page for the caller in the browser. */
    fun openCrm(context: Context, number: String, name: String) {
        val uri = crmUri(FeatureStore(context).load().crmUrl, number, name, SettingsStore(context).load().countryCode) ?: return
        AppLock.expectReturn()
        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    /** HMAC-SHA256 of [body] under [secret], hex. */
    fun signature(secret: String, body: String): String =
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret.toByteArray(), "HmacSHA256")) }
            .doFinal(body.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun event(session: CallSession, event: String, end: PhoneUiState?): Map<String, Any?> {
        val country = SettingsStore(session.context).load().countryCode
        return linkedMapOf<String, Any?>(
            "event" to event,
            "id" to session.id,
            "direction" to if (session.incoming) "in" else "out",
            "number" to session.number,
            "number_e164" to (Numbers.key(session.number, country) ?: session.number),
            "name" to session.name,
            "time" to System.currentTimeMillis(),
        ).apply {
            if (end != null) {
                put("connected", end.connectedAt > 0)
                put("reason", end.reason?.name)
            }
        }
    }

    private fun report(context: Context, fields: Map<String, Any?>) {
        val features = FeatureStore(context).load()
        if (features.broadcast) {
            val intent = Intent(ACTION_CALL)
            fields.forEach { (k, v) -> intent.putExtra(k, v?.toString()) }
            if (features.broadcastPackage.isNotBlank()) intent.setPackage(features.broadcastPackage)
            context.sendBroadcast(intent)
        }
        if (features.webhookUrl.isNotBlank()) {
            scope.launch { post(features.webhookUrl, features.webhookSecret, Json.write(fields)) }
        }
    }

    private fun post(url: String, secret: String, body: String): WebhookResult = try {
        val conn = URI(url.trim()).toURL().openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "POST"
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            if (secret.isNotEmpty()) conn.setRequestProperty(SIGNATURE_HEADER, "sha256=" + signature(secret, body))
            conn.outputStream.use { it.write(body.toByteArray()) }
            val status = conn.responseCode
            val answer = (if (status < 400) conn.inputStream else conn.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
            WebhookResult(status in 200..299, status, answer.take(200))
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        WebhookResult(false, 0, e.message ?: e.javaClass.simpleName)
    }
}
