/*
 * Shows the state of the router VPN app in Compose and offers actions on it. RouterVpn.status is
 * read as observed state, so every new status recomposes the UI. VpnSection draws a heading
 * supplied by the caller and a settings card. Its buttons depend on whether the app is installed,
 * and that check is repeated only when the status changes. VpnCallHelp is the call-screen variant:
 * with the VPN running it shows the status and a hint to call again, otherwise a button that
 * dismisses the call and opens the app. Both use VpnStatusText for the status line.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import com.obbelia.softstringsphone_pro.phone.RouterVpn
import com.obbelia.softstringsphone_pro.ui.theme.callGreen

/**
 * Einstellungsbereich für die VPN-App: je nachdem, ob sie installiert ist,
 * öffnen oder installieren – dazu der aktuelle Status und eine Anleitung.
 */
@Composable
fun VpnSection(title: @Composable () -> Unit, onGuide: () -> Unit) {
    val context = LocalContext.current
    // Collecting the flow here makes this composable recompose whenever RouterVpn publishes a new
    // status, and that also reruns the installed check keyed on it.
    val status by RouterVpn.status.collectAsState()
    // Nachschlagen, ob die VPN-App installiert ist – bei jeder Statusänderung neu.
    val installedNow = remember(status) { RouterVpn.installed(context) }
    title()
    GroupCard {
        Text(
            stringResource(
                if (installedNow) R.string.vpn_app_hint
                else R.string.vpn_app_missing
            ),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
        // Aktueller Zustand – wie bei SIP der Verbindungsstatus direkt sichtbar.
        VpnStatusText(status)
        HintText(stringResource(R.string.vpn_old_box))
        // Both branches pass the same onGuide callback to the outlined button, and only its label
        // switches between the usage guide and the install guide. The filled button opens the app
        // or installs it.
        if (installedNow) {
            Button({ RouterVpn.open(context) }, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.vpn_app_open))
            }
            OutlinedButton(onGuide, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.guide_vpn_start))
            }
        } else {
            Button({ RouterVpn.install(context) }, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.vpn_app_install))
            }
            OutlinedButton(onGuide, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.guide_vpn_start))
            }
        }
    }
}

/**
 * VPN-Hilfe direkt beim Anruf: steht das VPN, wird der Status angezeigt –
 * sonst ein Knopf, der den Anruf schließt und die VPN-App öffnet.
 */
@Composable
fun VpnCallHelp() {
    val context = LocalContext.current
    val status by RouterVpn.status.collectAsState()
    // When the VPN is running there is nothing to act on, so only the centred status and the
    // call-again hint are shown.
    if (status.running) {
        VpnStatusText(status, center = true)
        Text(
            stringResource(R.string.vpn_call_again),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium
        )
    } else {
        // Anrufanzeige schließen, dann die VPN-App öffnen.
        Button({
            PhoneManager.dismiss()
            RouterVpn.open(context)
        }) {
            // The button shows only the shield glyph at 12 sp, and the text below it explains what
            // the button does.
            Text("🛡", fontSize = 12.sp)
        }
        Text(
            stringResource(R.string.phone_vpn_howto),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/** Verbindungs-Status: grün im Betrieb, sonst in der gedämpften Standardfarbe. */
@Composable
fun VpnStatusText(status: RouterVpn.Status, center: Boolean = false) {
    // Color.Unspecified marks the inactive case so that a theme colour can replace it below. For
    // example, a running VPN gives the active text in callGreen, and a stopped one gives the
    // inactive text in onSurfaceVariant.
    val (text, statusColor) = if (status.running) {
        stringResource(R.string.vpn_active) to callGreen
    } else {
        stringResource(R.string.vpn_inactive) to Color.Unspecified
    }
    val style = MaterialTheme.typography.bodySmall
    // Ohne eigene Farbe die Standardfarbe für Nebentext nehmen.
    val color = if (statusColor == Color.Unspecified) {
        MaterialTheme.colorScheme.onSurfaceVariant
    } else statusColor
    // Only the call screen asks for centred text. The settings card keeps start alignment.
    Text(
        text,
        modifier = Modifier.padding(vertical = 2.dp),
        color = color,
        textAlign = if (center) TextAlign.Center else TextAlign.Start,
        style = style
    )
}
