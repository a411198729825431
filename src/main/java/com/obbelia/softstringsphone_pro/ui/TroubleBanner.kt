/*
 * Shows a warning strip at the top of a screen when incoming calls aren't ready, built from two
 * observed states: the call service's readiness and the Router VPN status. Reachability turns
 * readiness into a Trouble reason, or null when there is none, and that reason picks the body text
 * and whether a VPN button appears. Tapping anywhere on the strip calls the caller's settings
 * callback.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.phone.IncomingCallService
import com.obbelia.softstringsphone_pro.phone.Reachability
import com.obbelia.softstringsphone_pro.phone.RouterVpn
import com.obbelia.softstringsphone_pro.phone.Trouble
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** Tappable, tinted call-readiness trouble banner. Renders nothing while healthy. The NO_SERVER
 *  reason carries a Router VPN action while the Router VPN isn't running. */
@Composable
fun TroubleBanner(onOpenSettings: () -> Unit) {
    val context = LocalContext.current
    // Collected as Compose state, so any change to readiness recomposes the banner and can make it
    // appear or vanish.
    val ready by IncomingCallService.ready.collectAsState()
    // Collected before the early return, so a change in VPN state still recomposes the banner even
    // though only the NO_SERVER case reads it.
    val wire by RouterVpn.status.collectAsState()
    // A null reason ends composition here, so nothing is laid out at all.
    val trouble = Reachability.trouble(ready) ?: return
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onOpenSettings),
        color = MaterialTheme.colorScheme.errorContainer,
    ) {
        Row(
            Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The null content description marks the icon as decorative, since the title text
            // beside it carries the meaning.
            AppIcon(AppIcons.Warning, null, Modifier.size(22.dp), MaterialTheme.colorScheme.onErrorContainer)
            // Weight 1f gives the text all leftover width, which pushes the optional button to the
            // row's end.
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.trouble_title),
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    stringResource(Reachability.text(trouble)),
                    color = MaterialTheme.colorScheme.onErrorContainer,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Remedy for the "no server reachable" case, offered only while the Router VPN isn't running.
            if (trouble == Trouble.NO_SERVER && !wire.running) {
                // The context is read at composition time because LocalContext can't be read
                // inside the non-composable click lambda.
                TextButton(onClick = { RouterVpn.open(context) }) {
                    Text(stringResource(R.string.phone_open_vpn))
                }
            }
        }
    }
}
