package com.obbelia.frittenfax.mail

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.VisualTransformation
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.sendMailTest
import com.obbelia.softstringsphone_pro.security.AppLock

/** Was die Mail-Seiten mit dem Rest der App verbindet: die PRO-Sperre der Weiterleitung, Felder, der Test. */
object MailGlue {
    // Für den Hinweis auf PRO, der ohne Composable kommt; gesetzt, sobald eine Mail-Seite zeigt.
    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    /** Weiterleiten per Mail ist PRO; in dieser Version ist es nicht gekauft. */
    fun forwardAllowed(): Boolean = false

    /** Sagt, dass die Weiterleitung zu PRO gehört. */
    fun showForwardUpsell() {
        appContext?.let { Toast.makeText(it, R.string.mail_forward_hint_text, Toast.LENGTH_LONG).show() }
    }

    /** Das Zeichen neben gesperrten PRO-Funktionen. */
    @Composable
    fun ForwardHint(modifier: Modifier = Modifier) {
        appContext = LocalContext.current.applicationContext
        Text("PRO", modifier, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
    }

    /** Ein Eingabefeld der Mail-Seiten. */
    @Composable
    fun TextField(
        value: String,
        onValueChange: (String) -> Unit,
        modifier: Modifier = Modifier,
        label: @Composable (() -> Unit)? = null,
        keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
        singleLine: Boolean = false,
        visualTransformation: VisualTransformation = VisualTransformation.None,
        enabled: Boolean = true,
        placeholder: @Composable (() -> Unit)? = null,
        minLines: Int = 1,
    ) {
        appContext = LocalContext.current.applicationContext
        OutlinedTextField(
            value, onValueChange, modifier, enabled = enabled, label = label, placeholder = placeholder,
            visualTransformation = visualTransformation, keyboardOptions = keyboardOptions,
            singleLine = singleLine, minLines = minLines,
        )
    }

    /** Die App-Sperre des Telefons ist an und verbirgt Absender in Benachrichtigungen. */
    fun hidesSender(context: Context): Boolean {
        AppLock.load(context)
        return AppLock.settings.value.let { it.enabled && it.hideSender }
    }

    /** Schickt die Testmail; liefert den Server, der sie annahm, oder wirft den Fehler. */
    suspend fun testConnection(context: Context, config: MailConfig): String =
        sendMailTest(context, config).getOrThrow()
}
