/*
 * Walks the user through two setup tasks page by page: creating a SIP account on the box and
 * entering its login, and setting up the box's VPN on the phone. Each guide keeps only its page
 * index and its form fields, and passes them to GuideFrame. GuideFrame draws the title bar, the
 * step counter, the back and next buttons and the system back handling. The guide's own when block
 * draws the page content. The SIP guide can also probe the box with a TCP connect on the SIP port
 * from an IO coroutine, and shows the string resource id it gets back.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.phone.LocalNetwork
import com.obbelia.softstringsphone_pro.phone.RouterVpn
import com.obbelia.softstringsphone_pro.security.AppLock
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import com.obbelia.softstringsphone_pro.ui.theme.callGreen
import com.obbelia.softstringsphone_pro.ui.theme.warningOrange
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The SIP port the box's telephony listens on. */
private const val SIP_PORT = 5060

/**
 * Step by step to a SIP account on the box (an "IP phone" for this app): what it is, creating it
 * in the box's web interface at [host], entering its login, and checking that the box answers.
 * [onDone] gets the user name and password entered.
 */
@Composable
fun SipGuide(host: String, user: String, onDone: (user: String, password: String) -> Unit, onClose: () -> Unit) {
    // Bound to the composition, so the coroutine waiting for a test result is cancelled when the
    // guide leaves the screen.
    val scope = rememberCoroutineScope()
    // The page index runs from 0 to steps - 1. It is saved together with the form fields, so a
    // rotation or process restore returns to the same page with the same entries.
    var step by rememberSaveable { mutableIntStateOf(0) }
    var sipUser by rememberSaveable { mutableStateOf(user) }
    // The password starts empty each time the guide opens, unlike the user name, which is
    // prefilled from user.
    var password by rememberSaveable { mutableStateOf("") }
    // Test state is only remembered, not saved: after a recreation the test button shows again and
    // no result is displayed.
    var testing by remember { mutableStateOf(false) }
    // Holds a string resource id chosen by testBox, or null while no test has finished. The same
    // id is both the text shown and the test for success.
    var result by remember { mutableStateOf<Int?>(null) }
    // Four pages, 0 to 3. Every index from 3 on falls to the else branch, which is the test page.
    val steps = 4
    // Done is enabled only once both fields hold more than blanks. The user name is trimmed on the
    // way out; the password is passed exactly as typed.
    GuideFrame(
        title = stringResource(R.string.guide_sip_title),
        step = step,
        steps = steps,
        onStep = { step = it },
        onClose = onClose,
        doneEnabled = sipUser.isNotBlank() && password.isNotBlank(),
        onDone = { onDone(sipUser.trim(), password) },
    ) {
        when (step) {
            0 -> GuideText(R.string.guide_sip_intro_title, R.string.guide_sip_intro)
            1 -> {
                GuideText(R.string.guide_sip_create_title, R.string.guide_sip_create)
                OpenBoxButton(host)
            }
            2 -> {
                GuideText(R.string.guide_sip_login_title, R.string.guide_sip_login)
                VoiceOutlinedTextField(
                    value = sipUser,
                    onValueChange = { sipUser = it },
                    label = { Text(stringResource(R.string.phone_sip_user)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
                PasswordField(password, { password = it }, stringResource(R.string.phone_sip_password), Modifier.fillMaxWidth())
                HintText(stringResource(R.string.guide_sip_login_hint))
                HintText(stringResource(R.string.guide_sip_auth))
            }
            else -> {
                GuideText(R.string.guide_test_title, R.string.guide_sip_test)
                // While a test runs, the button is replaced by a spinner, so a second test cannot
                // start on top of the first.
                if (testing) {
                    CircularProgressIndicator()
                } else {
                    Button(onClick = {
                        testing = true
                        result = null
                        scope.launch {
                            // The connect can block for up to three seconds, so it runs on the IO
                            // dispatcher. The result is assigned back on the composition's scope,
                            // which redraws the page.
                            result = withContext(Dispatchers.IO) { testBox(host) }
                            testing = false
                        }
                    }) { Text(stringResource(R.string.guide_sip_test_button)) }
                }
                // Only the success text is green; the two failure texts are orange. The extra hint
                // appears only after success.
                result?.let {
                    Text(stringResource(it), color = if (it == R.string.guide_sip_ok) callGreen else warningOrange)
                    if (it == R.string.guide_sip_ok) HintText(stringResource(R.string.guide_sip_ok_hint))
                }
            }
        }
    }
}

/**
 * Step by step to the box's VPN on the phone: what it is for, creating the VPN connection in the
 * box at [host], the VPN app, and reading the box's QR code into it.
 */
@Composable
fun VpnGuide(host: String, onClose: () -> Unit) {
    val context = LocalContext.current
    var step by rememberSaveable { mutableIntStateOf(0) }
    // Done only closes the guide and is always enabled, since nothing is entered in this guide.
    GuideFrame(
        title = stringResource(R.string.guide_vpn_title),
        step = step,
        steps = 4,
        onStep = { step = it },
        onClose = onClose,
        doneEnabled = true,
        onDone = onClose,
    ) {
        when (step) {
            0 -> GuideText(R.string.guide_vpn_intro_title, R.string.guide_vpn_intro)
            1 -> {
                GuideText(R.string.guide_vpn_create_title, R.string.guide_vpn_create)
                HintText(stringResource(R.string.guide_vpn_create_hint))
                OpenBoxButton(host)
            }
            2 -> {
                GuideText(R.string.guide_vpn_app_title, R.string.guide_vpn_app)
                // Checked when page 2 is composed and kept while it stays on screen. It is checked
                // again only after the user leaves the page and comes back, not on returning from
                // the install screen while still on it.
                val installed = remember { RouterVpn.installed(context) }
                if (installed) {
                    Text(stringResource(R.string.guide_vpn_app_ok), color = callGreen)
                    OutlinedButton(onClick = { RouterVpn.open(context) }) { Text(stringResource(R.string.vpn_app_open)) }
                } else {
                    Button(onClick = { RouterVpn.install(context) }) { Text(stringResource(R.string.vpn_app_install)) }
                }
            }
            else -> {
                GuideText(R.string.guide_vpn_read_title, R.string.guide_vpn_read)
                HintText(stringResource(R.string.guide_vpn_read_lost))
                HintText(stringResource(R.string.guide_vpn_ok_hint))
            }
        }
    }
}

/** Title bar with close, the step's content, and back / next (done on the last step). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun GuideFrame(
    title: String,
    step: Int,
    steps: Int,
    onStep: (Int) -> Unit,
    onClose: () -> Unit,
    doneEnabled: Boolean,
    onDone: () -> Unit,
    content: @Composable () -> Unit,
) {
    // System back steps one page back and closes the guide only from the first page. The close
    // button in the bar closes from any page.
    BackHandler { if (step > 0) onStep(step - 1) else onClose() }
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { HeaderTitle(title) },
            navigationIcon = {
                IconButton(onClick = onClose) { AppIcon(AppIcons.close, stringResource(R.string.close)) }
            },
        )
        // Only this middle part scrolls and takes the remaining height, so the title bar and the
        // button row stay in place. imePadding keeps the password field above the keyboard.
        Column(
            Modifier.weight(1f).fillMaxWidth().imePadding().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Shown one-based: page index 0 of 4 pages reads as step 1 of 4.
            HintText(stringResource(R.string.guide_step, step + 1, steps))
            content()
        }
        Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            if (step > 0) {
                TextButton(onClick = { onStep(step - 1) }) { Text(stringResource(R.string.guide_back)) }
            }
            // An empty weighted row pushes the next or done button to the right edge, also on page
            // 0, where no back button is shown.
            Row(Modifier.weight(1f)) {}
            // Next shows on every page but the last. On the last page (index steps - 1) the done
            // button takes its place, gated by doneEnabled.
            if (step < steps - 1) {
                Button(onClick = { onStep(step + 1) }) { Text(stringResource(R.string.guide_next)) }
            } else {
                Button(onClick = onDone, enabled = doneEnabled) { Text(stringResource(R.string.guide_done)) }
            }
        }
    }
}

/**
 * Draws a page heading and its body text from two string resource ids, one under the other in the
 * caller's column.
 */
@Composable
private fun GuideText(title: Int, text: Int) {
    SubTitle(stringResource(title))
    Text(stringResource(text), style = MaterialTheme.typography.bodyMedium)
}

/** Opens the box's web interface in the browser. */
@Composable
private fun OpenBoxButton(host: String) {
    val context = LocalContext.current
    OutlinedButton(onClick = { openBox(context, host) }) { Text(stringResource(R.string.guide_open_box)) }
    HintText(stringResource(R.string.guide_open_box_hint))
}

private fun openBox(context: Context, host: String) {
    // Called before the browser is started, so it happens before the app goes to the background.
    AppLock.expectReturn()
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://$host"))) }
}

/** Whether the box at [host] is in the home network and its telephony answers: the text to show. */
private fun testBox(host: String): Int {
    // If LocalNetwork gives no address for the host, the home-network text is returned and no
    // connection is tried.
    val address = LocalNetwork.boxAddress(host) ?: return R.string.guide_home_needed
    return runCatching {
        // A plain TCP connect to port 5060 with a 3000 ms timeout; use closes the socket right
        // after, and nothing is sent. Any exception from the connect, the timeout included,
        // becomes the no-box text through getOrDefault.
        Socket().use { it.connect(InetSocketAddress(address, SIP_PORT), 3_000) }
        R.string.guide_sip_ok
    }.getOrDefault(R.string.guide_sip_no_box)
}
