/*
 * Builds the fax area of the app as Compose UI: the sign-in setup, tabbed navigation, the fax and
 * mail screens and the Back behaviour that links them. FaxSection only applies the theme. FaxApp
 * owns all navigation state: credentials, current screen, open fax, mail draft id, mail return
 * target and send start. It loads credentials once, applies each incoming FaxRequest and picks
 * what to show. SignedIn gets that state as plain values plus setter callbacks. It builds a
 * FaxListController for the credentials, registers voice commands and routes reply, forward,
 * resend, edit and mail actions into the shared SendDraft. senderOf and mailReceived derive sender
 * data and build mail requests.
 */
package com.obbelia.frittenfax

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.fax.FaxFileName
import com.obbelia.frittenfax.fax.FaxNumbers
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.ui.CallsScreen
import com.obbelia.frittenfax.ui.EditRequest
import com.obbelia.frittenfax.ui.FaxIcon
import com.obbelia.frittenfax.ui.FaxListController
import com.obbelia.frittenfax.ui.FaxViewScreen
import com.obbelia.frittenfax.ui.FitLabel
import com.obbelia.frittenfax.ui.HomeScreen
import com.obbelia.frittenfax.ui.InboxScreen
import com.obbelia.frittenfax.ui.LicensesScreen
import com.obbelia.frittenfax.ui.LogScreen
import com.obbelia.frittenfax.ui.MailComposeScreen
import com.obbelia.frittenfax.ui.MailDocument
import com.obbelia.frittenfax.ui.MailOrigin
import com.obbelia.frittenfax.ui.MailOutboxScreen
import com.obbelia.frittenfax.ui.MailRequest
import com.obbelia.frittenfax.ui.MailSettingsScreen
import com.obbelia.frittenfax.ui.NavTab
import com.obbelia.frittenfax.ui.PdfEditFlow
import com.obbelia.frittenfax.ui.RecipientScreen
import com.obbelia.frittenfax.ui.SendScreen
import com.obbelia.frittenfax.ui.SendStart
import com.obbelia.frittenfax.ui.SettingsScreen
import com.obbelia.frittenfax.ui.SetupScreen
import com.obbelia.frittenfax.ui.faxDisplayName
import com.obbelia.frittenfax.ui.openMailDraft
import com.obbelia.frittenfax.ui.pdfUriOrNull
import com.obbelia.frittenfax.ui.theme.FaxIcons
import com.obbelia.frittenfax.ui.theme.MyApplicationFrittenfaxTheme
import com.obbelia.frittenfax.voice.AgentReply
import com.obbelia.frittenfax.voice.FaxPlace
import com.obbelia.frittenfax.voice.FaxVoiceCommands
import com.obbelia.frittenfax.voice.RegisterVoiceAgent
import com.obbelia.frittenfax.work.FaxNotifier
import com.obbelia.frittenfax.work.FaxWorkScheduler
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Saves a FaxFile for rememberSaveable as a list of name, size and modified, and null as an empty
 * list. Restore reads the entries back by position with casts, so the save order must match the
 * FaxFile constructor order. For example, a fax named "a.pdf" with size 1200 and modified 17 saves
 * as ["a.pdf", 1200, 17].
 */
private val FaxFileSaver = listSaver<FaxFile?, Any>(
    save = { fax -> if (fax == null) emptyList() else listOf(fax.name, fax.size, fax.modified) },
    restore = {
        if (it.isEmpty()) null
        else FaxFile(it[0] as String, it[1] as Long, it[2] as Long)
    },
)

/**
 * Maximum width for form and list screens, which are centred in wider windows; WIDE_WIDTH below is
 * used for Home and the single-pane fax view.
 */
private val FORM_WIDTH = 760.dp
private val WIDE_WIDTH = 1100.dp

/**
 * Fax-Bereich mit eigenem Theme. [request] sagt, wohin der Bereich springen soll (`null`: dort,
 * wo er zuletzt war).
 */
@Composable
fun FaxSection(
    draft: SendDraft,
    request: FaxRequest?,
    onRequestHandled: () -> Unit,
    /** Ab dem zweiten Wert wird die Fax-Liste neu geholt. */
    resumeCount: Int,
    /** Nur genutzt (und gespeichert), wenn der eigene Speicher keine Zugangsdaten hat. */
    sharedCredentials: FritzCredentials?,
    /** False, solange angemeldet eine Ansicht ohne Tabs offen ist. */
    onTopLevel: (Boolean) -> Unit,
    onCall: (number: String, name: String) -> Unit,
    modifier: Modifier = Modifier,
    onToPdf: ((file: File, name: String) -> Unit)? = null,
) {
    // Passes every argument unchanged to FaxApp, so all state lives below the theme.
    MyApplicationFrittenfaxTheme {
        FaxApp(
            draft = draft, request = request, onRequestHandled = onRequestHandled, resumeCount = resumeCount,
            sharedCredentials = sharedCredentials,
            onTopLevel = onTopLevel, onCall = onCall, modifier = modifier,
            onToPdf = onToPdf,
        )
    }
}

/**
 * Holds all navigation state for the fax area. Credentials start null and loaded starts false, so
 * the first frames show an empty box rather than flashing Setup before the store has been read.
 */
@Composable
private fun FaxApp(
    draft: SendDraft,
    request: FaxRequest?,
    onRequestHandled: () -> Unit,
    resumeCount: Int,
    sharedCredentials: FritzCredentials?,
    onTopLevel: (Boolean) -> Unit,
    onCall: (number: String, name: String) -> Unit,
    modifier: Modifier,
    onToPdf: ((file: File, name: String) -> Unit)?,
) {
    // The application context outlives the activity, and the store, scheduler, notifier and
    // permission checks below all use it.
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // Created once for the life of this composition; logout uses a new CredentialStore instance
    // instead.
    val store = remember { CredentialStore(context) }
    var loaded by remember { mutableStateOf(false) }
    // null = ausgeloggt (oder noch nicht geladen): Setup statt Inbox.
    val credentialsState = remember { mutableStateOf<FritzCredentials?>(null) }
    var credentials by credentialsState
    // Saved with FaxFileSaver so an open fax survives activity recreation; the holder is also
    // handed to logoutAndReset.
    val openFaxState = rememberSaveable(stateSaver = FaxFileSaver) { mutableStateOf<FaxFile?>(null) }
    var openFax by openFaxState
    // Aktion ("reply" oder Weiterleiten) für das per Request geöffnete Fax
    var faxAction by remember { mutableStateOf<String?>(null) }
    // Saveable like openFax; the holder is passed to logoutAndReset as well.
    val screenState = rememberSaveable { mutableStateOf(Screen.HOME) }
    var screen by screenState
    // A non-null id means a mail draft is open; the MAIL screen shows the composer only while this
    // is set.
    var mailJobId by rememberSaveable { mutableStateOf<String?>(null) }
    // Wohin Mail-Entwurf und Mail-Einstellungen zurückkehren
    var mailReturn by rememberSaveable { mutableStateOf(Screen.HOME) }
    // Tells SendScreen how to start; it is reset to NONE once SendScreen reports it consumed.
    val sendStartState = rememberSaveable { mutableStateOf(SendStart.NONE) }
    var sendStart by sendStartState

    // The result is ignored; the request is made only to let notifications show.
    val notificationPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { }

    // Only a grant triggers FaxBridge.onLocalNetworkAllowed; a denial does nothing further.
    val localNetworkPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted) FaxBridge.onLocalNetworkAllowed(context)
    }

    // Asks only on API 33 and above and only when the permission is not yet granted. It is called
    // only after sign-in through Setup.
    fun askNotifications() {
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") !=
            PackageManager.PERMISSION_GRANTED
        ) notificationPermission.launch("android.permission.POST_NOTIFICATIONS")
    }

    // Runs once when FaxApp enters composition. On API 37 and above it requests local network
    // access if that is not already granted.
    LaunchedEffect(Unit) {
        if (Build.VERSION.SDK_INT >= 37 &&
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_LOCAL_NETWORK") !=
            PackageManager.PERMISSION_GRANTED
        ) localNetworkPermission.launch("android.permission.ACCESS_LOCAL_NETWORK")
    }

    // Prefers the credentials in this section's own store. Only when that store is empty are the
    // shared credentials used, and they are saved so later starts find them locally. If both are
    // null, credentials stay null and Setup is shown.
    LaunchedEffect(Unit) {
        val loadedCreds = store.load()
            ?: sharedCredentials?.also { store.save(it) }
        credentials = loadedCreds
        loaded = true
        // Signed out: no notification channel, no background work and no bridge call.
        if (loadedCreds == null) return@LaunchedEffect

        // The channel and the periodic work are set up only for stored or shared credentials, not
        // for a session-only Setup sign-in.
        FaxNotifier.ensureChannel(context)
        FaxWorkScheduler.schedule(context)

        // These two blocking calls run one after the other on the IO dispatcher, after the UI
        // state above is already set.
        withContext(Dispatchers.IO) { FaxBridge.onSignedIn(context) }
        withContext(Dispatchers.IO) { FaxNotifier.clearDelivered(context) }
    }

    // Keyed on credentials as well as request, so a request that needs sign-in is not lost. While
    // signed out it returns without calling onRequestHandled, and the effect runs again once
    // credentials are set. Mail and MailLog are handled even when signed out, so a Mail request is
    // not started again (a second draft) when the credentials load while its draft is being made.
    LaunchedEffect(request, credentials.takeIf { request !is FaxRequest.Mail }) {
        // A null request means there is nothing to apply.
        val req = request ?: return@LaunchedEffect
        when (req) {
            is FaxRequest.Mail -> {
                // If opening the draft fails (null id) the screen stays as it is, but the request
                // is still marked handled so it is not retried.
                val jobId = openMailDraft(
                    context,
                    MailRequest(listOf(MailDocument(req.file, req.name))),
                )
                if (jobId != null) {
                    mailReturn = Screen.HOME
                    mailJobId = jobId
                    screen = Screen.MAIL
                    openFax = null
                }
                onRequestHandled()
            }
            is FaxRequest.MailLog -> {
                // The mail log needs no credentials, so it opens at once and closes any open fax.
                screen = Screen.MAIL_LOG; openFax = null; onRequestHandled()
            }
            else -> {
                // Alles Weitere erst nach dem Anmelden
                if (credentials == null) return@LaunchedEffect
                when (req) {
                    is FaxRequest.Open -> {
                        // Mail screens are checked before SignedIn in the when below, so a fax
                        // opened while one of them is showing would stay hidden. The screen is
                        // therefore reset to Home first.
                        if (screen == Screen.MAIL || screen == Screen.MAIL_LOG ||
                            screen == Screen.MAIL_SETTINGS
                        ) screen = Screen.HOME
                        // Returns early so the openFax = null below does not undo the open.
                        // faxAction carries the request's action into SignedIn's effect.
                        openFax = req.fax; faxAction = req.action; onRequestHandled()
                        return@LaunchedEffect
                    }
                    is FaxRequest.Share -> {
                        // Adds the shared URIs to the draft and opens Send with no special start
                        // mode.
                        draft.addUris(context, req.uris); sendStart = SendStart.NONE
                        screen = Screen.SEND
                    }
                    is FaxRequest.SendTo -> {
                        // Adds the number as a recipient and opens Send in the start mode the
                        // request carries.
                        draft.addRecipient(req.number, req.name); sendStart = req.start
                        screen = Screen.SEND
                    }
                    is FaxRequest.NewFax -> {
                        sendStart = req.start; screen = Screen.SEND
                    }
                    FaxRequest.Home -> screen = Screen.HOME
                    FaxRequest.Inbox -> screen = Screen.INBOX
                    FaxRequest.Log -> screen = Screen.LOG
                    FaxRequest.Contacts -> screen = Screen.CONTACTS
                    FaxRequest.Settings -> screen = Screen.SETTINGS
                    is FaxRequest.Mail, FaxRequest.MailLog -> Unit
                }
                // Closes any open fax so the target screen is actually visible, because an open
                // fax takes priority in SignedIn.
                openFax = null
                onRequestHandled()
            }
        }
    }

    // The order matters. The mail draft, mail settings and the mail log go back before an open fax is closed.
    // After that, Back closes the fax before it leaves the screen. Recipients goes back to Send,
    // About to Settings, and every other screen to Home.
    BackHandler(enabled = openFax != null || screen != Screen.HOME) {
        // Example: mail settings opened from an open draft returns to MAIL. Opened with no draft,
        // it returns to mailReturn, the screen that opened it.
        when {
            // Leaving the composer drops the job id, so MAIL cannot be shown again without a new
            // draft.
            screen == Screen.MAIL && mailJobId != null -> { mailJobId = null; screen = mailReturn }
            screen == Screen.MAIL_SETTINGS -> screen = if (mailJobId != null) Screen.MAIL else mailReturn
            screen == Screen.MAIL_LOG -> screen = Screen.HOME
            // The fax is closed before the screen is left, so Back from a fax on Inbox first
            // returns to the list.
            openFax != null -> openFax = null
            else -> screen = when (screen) {
                Screen.RECIPIENTS -> Screen.SEND
                Screen.ABOUT -> Screen.SETTINGS
                else -> Screen.HOME
            }
        }
    }

    // A local copy lets the null check below be read as a plain value.
    val ready = credentials
    val signedIn = loaded && ready != null
    // Ab 840dp Breite stehen Inbox und Fax nebeneinander.
    val isWide = LocalConfiguration.current.screenWidthDp >= 840
    // Only these four screens belong to a tab. Every other screen gives null, and then no tab row
    // is shown.
    val tab = when (screen) {
        Screen.HOME -> NavTab.HOME
        Screen.INBOX -> NavTab.INBOX
        Screen.LOG -> NavTab.SENT
        Screen.CONTACTS -> NavTab.CONTACTS
        else -> null
    }
    // Example: Inbox with an open fax keeps its tabs in the wide layout, where list and fax share
    // the screen. On a narrow screen the tabs are hidden while the fax covers the screen.
    val showTabs = signedIn && tab != null && (openFax == null || (isWide && screen == Screen.INBOX))
    // Loading and signed-out states also count as top level, so the host can treat Setup like a
    // top-level view.
    val topLevel = !loaded || ready == null || showTabs

    // Reports to the host only when the value changes, not on every recomposition.
    LaunchedEffect(topLevel) { onTopLevel(topLevel) }

    // Switching tabs always closes the open fax so the chosen screen shows.
    val onTab: (NavTab) -> Unit = { selected ->
        openFax = null
        screen = when (selected) {
            NavTab.HOME -> Screen.HOME
            NavTab.INBOX -> Screen.INBOX
            NavTab.SENT -> Screen.LOG
            NavTab.CONTACTS -> Screen.CONTACTS
        }
    }
    // Starts a plain new fax from the floating button, clearing any pending start mode.
    val onNewFax = {
        openFax = null
        sendStart = SendStart.NONE
        screen = Screen.SEND
    }

    // A Box so the floating button can sit on top of the column's content.
    Box(modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            if (showTabs) FaxTabs(tab, onTab)
            val current = credentials
            // The body takes all height left below the optional tab row.
            val body = Modifier.weight(1f)
            // The branch order matters. Mail screens come before the credentials check, so they
            // work while signed out and even before SignedIn exists.
            when {
                !loaded -> Box(body.fillMaxSize())
                screen == Screen.MAIL && mailJobId != null -> Box(body.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                    // Both callbacks close the draft the same way, dropping its id and returning
                    // to mailReturn.
                    MailComposeScreen(
                        mailJobId!!,
                        { mailJobId = null; screen = mailReturn },
                        { mailJobId = null; screen = mailReturn },
                        Modifier.widthIn(max = FORM_WIDTH).fillMaxSize(),
                        onSettings = { screen = Screen.MAIL_SETTINGS },
                    )
                }
                // The callbacks go back to Home, reopen an existing job with the mail log as its
                // return target, or start an empty draft.
                screen == Screen.MAIL_LOG -> Box(body.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                    MailOutboxScreen(
                        { screen = Screen.HOME },
                        { id -> mailReturn = Screen.MAIL_LOG; mailJobId = id; screen = Screen.MAIL },
                        {
                            // openMailDraft runs in a coroutine. The screen changes only if it
                            // returns a job id.
                            scope.launch {
                                val jobId = openMailDraft(context, MailRequest())
                                if (jobId != null) {
                                    mailReturn = Screen.MAIL_LOG
                                    mailJobId = jobId
                                    screen = Screen.MAIL
                                }
                            }
                        },
                        Modifier.widthIn(max = FORM_WIDTH).fillMaxSize(),
                    )
                }
                // Back returns to the open draft if there is one, otherwise to mailReturn. The
                // second callback discards the draft id and shows the mail log.
                screen == Screen.MAIL_SETTINGS -> Box(body.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                    MailSettingsScreen(
                        { screen = if (mailJobId != null) Screen.MAIL else mailReturn },
                        { mailJobId = null; screen = Screen.MAIL_LOG },
                        Modifier.widthIn(max = FORM_WIDTH).fillMaxSize(),
                    )
                }
                // Without remember, the credentials are kept in memory only for this session.
                // Nothing is saved and no background work is scheduled.
                current == null -> SetupScreen(body) { newCreds, remember ->
                    FaxNotifier.ensureChannel(context)
                    if (remember) {
                        store.save(newCreds)
                        FaxWorkScheduler.schedule(context)
                    }
                    askNotifications()
                    // Setting credentials last swaps Setup for SignedIn.
                    credentials = newCreds
                }
                else -> SignedIn(
                    credentials = current,
                    draft = draft,
                    screen = screen,
                    onScreen = { screen = it },
                    onMailJob = { id -> mailReturn = screen; mailJobId = id; screen = Screen.MAIL },
                    onMailSettings = { mailReturn = screen; screen = Screen.MAIL_SETTINGS },
                    sendStart = sendStart,
                    onSendStart = { sendStart = it },
                    openFax = openFax,
                    onOpen = { openFax = it },
                    onClose = { openFax = null },
                    faxAction = faxAction,
                    onFaxActionHandled = { faxAction = null },
                    resumeCount = resumeCount,
                    onLogout = {
                        scope.launch {
                            // Cancels background work and clears stored credentials and the draft;
                            // logoutAndReset then wipes the account's local data, shortcuts and
                            // widget and, setting credentials to null last, removes SignedIn and
                            // shows Setup.
                            FaxWorkScheduler.cancel(context)
                            CredentialStore(context).clear()
                            draft.clear()
                            logoutAndReset(context, draft, openFaxState, screenState, sendStartState, credentialsState)
                        }
                    },
                    onCall = onCall,
                    onToPdf = onToPdf,
                    modifier = body,
                    twoPane = isWide,
                )
            }
        }
        // The button shows only with the tab row and no open fax, so it hides in the wide inbox
        // while a fax is shown.
        if (showTabs && openFax == null) {
            // Example: a font scale of 2.0 becomes 1.3 and a scale of 1.0 is unchanged. Screen
            // density is kept, so only text in the button is affected.
            val density = LocalDensity.current
            // Schrift im Button höchstens 1,3-fach skalieren
            CompositionLocalProvider(
                LocalDensity provides Density(density.density, density.fontScale.coerceAtMost(1.3f)),
            ) {
                // Pinned to the bottom-end corner with 16dp padding, over whatever screen is
                // showing.
                ExtendedFloatingActionButton(
                    text = { Text(stringResource(R.string.send_title)) },
                    icon = { FaxIcon(FaxIcons.Send, null) },
                    onClick = onNewFax,
                    modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                )
            }
        }
    }
}

/**
 * Draws the four navigation tabs with icons and labels and reports the tapped tab.
 */
@Composable
private fun FaxTabs(selected: NavTab?, onSelect: (NavTab) -> Unit) {
    val tabs = listOf(
        Triple(NavTab.HOME, FaxIcons.Dashboard, R.string.nav_home),
        Triple(NavTab.INBOX, FaxIcons.Inbox, R.string.nav_inbox),
        Triple(NavTab.SENT, FaxIcons.History, R.string.nav_sent),
        Triple(NavTab.CONTACTS, FaxIcons.People, R.string.nav_contacts),
    )
    // Schrift der Tabs höchstens 1,1-fach skalieren
    val density = LocalDensity.current
    // Replaces only the font scale, keeping the screen density, so icons and layout are not
    // resized.
    CompositionLocalProvider(
        LocalDensity provides Density(density.density, density.fontScale.coerceAtMost(1.1f)),
    ) {
        // When selected is null, indexOfFirst returns -1; coerceAtLeast(0) turns that into 0 so
        // TabRow always gets a valid index.
        TabRow(selectedTabIndex = tabs.indexOfFirst { it.first == selected }.coerceAtLeast(0)) {
            tabs.forEach { (target, icon, label) ->
                Tab(
                    selected = target == selected,
                    onClick = { onSelect(target) },
                    text = { FitLabel(stringResource(label)) },
                    icon = { FaxIcon(icon, null, Modifier.size(20.dp)) },
                )
            }
        }
    }
}

/**
 * Fills the given space and centres the content at the top, passing a modifier that caps its width
 * at max.
 */
@Composable
private fun Centered(modifier: Modifier, max: Dp, content: @Composable (Modifier) -> Unit) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        content(Modifier.widthIn(max = max).fillMaxSize())
    }
}

/**
 * Shows the signed-in screens for one set of credentials. It builds the list controller, keeps it
 * refreshed and picks one screen from screen and openFax. Navigation goes back to FaxApp only
 * through onScreen, onOpen and onClose.
 */
@Composable
private fun SignedIn(
    credentials: FritzCredentials,
    draft: SendDraft,
    screen: Screen,
    onScreen: (Screen) -> Unit,
    onMailJob: (String) -> Unit,
    onMailSettings: () -> Unit,
    sendStart: SendStart,
    onSendStart: (SendStart) -> Unit,
    openFax: FaxFile?,
    onOpen: (FaxFile) -> Unit,
    onClose: () -> Unit,
    faxAction: String?,
    onFaxActionHandled: () -> Unit,
    resumeCount: Int,
    onLogout: () -> Unit,
    onCall: (number: String, name: String) -> Unit,
    onToPdf: ((file: File, name: String) -> Unit)?,
    modifier: Modifier,
    twoPane: Boolean = false,
) {
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // A new controller is built when the credentials change; it launches its work in this
    // composition's scope.
    val controller = remember(credentials) { FaxListController(context, credentials, scope) }
    // Loads the list once for each new controller.
    LaunchedEffect(controller) { controller.refresh() }
    // Example: resumeCount 1 does nothing, while 2, 3 and later values each refresh the list
    // again.
    LaunchedEffect(resumeCount) { if (resumeCount > 1) controller.refresh() }
    // Each time a fax is opened it is marked seen.
    LaunchedEffect(openFax) {
        val opened = openFax ?: return@LaunchedEffect
        controller.markSeen(opened.name)
        // Fax fehlt in der geladenen Liste → Liste neu holen
        if (controller.faxes?.none { it.name == opened.name } == true) controller.refresh()
    }
    // True only in the wide inbox, where the open fax shows in the right pane instead of covering
    // the list.
    val inboxPane = twoPane && screen == Screen.INBOX
    val resources = LocalResources.current

    // Text that FaxVoiceCommands.place does not map to a place makes this handler return null.
    RegisterVoiceAgent { text, _ ->
        fun go(target: Screen, label: Int): AgentReply {
            onClose()
            onScreen(target)
            return AgentReply.Done(resources.getString(R.string.voice_opened, resources.getString(label)))
        }
        when (FaxVoiceCommands.place(text) ?: return@RegisterVoiceAgent null) {
            FaxPlace.HOME -> go(Screen.HOME, R.string.nav_home)
            FaxPlace.INBOX -> go(Screen.INBOX, R.string.nav_inbox)
            FaxPlace.SENT -> go(Screen.LOG, R.string.nav_sent)
            FaxPlace.CONTACTS -> go(Screen.CONTACTS, R.string.nav_contacts)
            FaxPlace.SETTINGS -> go(Screen.SETTINGS, R.string.fx_settings_title)
            FaxPlace.NEW_FAX -> go(Screen.SEND, R.string.send_title)
            FaxPlace.REFRESH -> {
                controller.refresh()
                AgentReply.Done(resources.getString(R.string.voice_refreshed))
            }
            // Picks the fax with the largest modified value. A list that is not loaded or is empty
            // gives the no-fax reply. In two-pane mode it switches to Inbox first so the fax shows
            // beside the list.
            FaxPlace.LATEST -> {
                val latest = controller.faxes?.maxByOrNull { it.modified }
                if (latest == null) {
                    AgentReply.Done(resources.getString(R.string.voice_no_fax))
                } else {
                    if (twoPane) onScreen(Screen.INBOX)
                    onOpen(latest)
                    AgentReply.Done(faxDisplayName(context, latest.name))
                }
            }
        }
    }

    // When pdfUriOrNull gives null, nothing happens. Otherwise the fax is closed, the draft starts
    // a reply to the sender and Send opens.
    val reply: (File, String?, String) -> Unit = { file, number, name ->
        val uri = pdfUriOrNull(context, file)
        if (uri != null) {
            onClose()
            draft.startReply(context, uri, number, name)
            onScreen(Screen.SEND)
        }
    }
    // Adds the fax PDF to the draft without changing its recipients, then opens Send.
    val forward: (File) -> Unit = { file ->
        val uri = pdfUriOrNull(context, file)
        if (uri != null) {
            onClose()
            draft.addUris(context, listOf(uri))
            onScreen(Screen.SEND)
        }
    }
    // The same as reply, except that startReply gets an extra false argument.
    val resend: (File, String?, String) -> Unit = { file, number, name ->
        val uri = pdfUriOrNull(context, file)
        if (uri != null) {
            onClose()
            draft.startReply(context, uri, number, name, false)
            onScreen(Screen.SEND)
        }
    }
    // The mail screen opens only if openMailDraft returns a job id; a null id leaves the current
    // screen showing.
    val openMail: (MailRequest) -> Unit = { req ->
        scope.launch { openMailDraft(context, req)?.let(onMailJob) }
    }

    // While set, PdfEditFlow is composed next to the current screen. Both of its end callbacks
    // clear it.
    var editReq by remember { mutableStateOf<EditRequest?>(null) }
    editReq?.let { req ->
        PdfEditFlow(
            req,
            draft,
            { editReq = null; onClose(); onScreen(Screen.SEND) },
            { editReq = null },
        ) { file, name ->
            val origin = if (req.sent) MailOrigin.SENT_FAX else MailOrigin.RECEIVED_FAX
            // Uses the phonebook name, else the formatted number, else an empty string.
            val who = req.numberName.ifBlank { req.number?.let { FaxNumbers.display(it) } ?: "" }
            openMail(MailRequest(listOf(MailDocument(file, name)), origin, who))
        }
    }

    // Edits started here are for received faxes (sent = false); the log screen passes true.
    val openEdit: (File, String?, String) -> Unit = { file, number, name ->
        editReq = EditRequest(file, file.name, number, name, false)
    }

    // Runs when an action arrives with a fax open. The download runs on IO, and the action is
    // cleared before the result is checked, so a failed download (null) is not retried. "reply"
    // replies and any other action forwards.
    LaunchedEffect(faxAction, openFax) {
        val action = faxAction ?: return@LaunchedEffect
        val fax = openFax ?: return@LaunchedEffect
        val file = withContext(Dispatchers.IO) { controller.download(fax) }
        onFaxActionHandled()
        if (file == null) return@LaunchedEffect
        val (number, name) = senderOf(controller, fax)
        if (action == "reply") reply(file, number, name) else forward(file)
    }

    // Shared by the single-pane and two-pane layouts. The call button exists only when a sender
    // number is known, and the PDF export only when the host passed onToPdf. The exported file is
    // named after the fax's display name plus ".pdf".
    @Composable
    fun FaxView(fax: FaxFile, m: Modifier) {
        val (number, name) = senderOf(controller, fax)
        FaxViewScreen(
            credentials,
            fax,
            onClose,
            m,
            { f -> openEdit(f, number, name) },
            { f -> reply(f, number, name) },
            number?.let { { onCall(it, name) } },
            onToPdf?.let { toPdf -> { f: File -> toPdf(f, faxDisplayName(context, fax.name) + ".pdf") } },
            { f -> mailReceived(openMail, context, f, fax, number, name) },
        )
    }

    when {
        // An open fax takes over the whole area on every screen, except in the wide inbox, where
        // it goes into the right pane.
        openFax != null && !inboxPane -> Centered(modifier, WIDE_WIDTH) { FaxView(openFax, it) }
        // Sending leads to the sent log, which ignores the callback's argument. Once SendScreen
        // has used sendStart, it is reset to NONE.
        screen == Screen.SEND -> Centered(modifier, FORM_WIDTH) {
            SendScreen(
                draft,
                { onScreen(Screen.HOME) },
                { _ -> onScreen(Screen.LOG) },
                { onScreen(Screen.RECIPIENTS) },
                it,
                sendStart,
                { onSendStart(SendStart.NONE) },
            ) { docs -> openMail(MailRequest(docs)) }
        }
        screen == Screen.RECIPIENTS -> Centered(modifier, FORM_WIDTH) {
            RecipientScreen(draft, { onScreen(Screen.SEND) }, it)
        }
        // Contacts reuses the recipient screen with a true flag and an extra callback that opens
        // Send.
        screen == Screen.CONTACTS -> Centered(modifier, FORM_WIDTH) {
            RecipientScreen(draft, { onScreen(Screen.HOME) }, it, true, { onScreen(Screen.SEND) })
        }
        screen == Screen.SETTINGS -> Centered(modifier, FORM_WIDTH) {
            SettingsScreen({ onScreen(Screen.HOME) }, controller, { onScreen(Screen.ABOUT) }, onLogout, it, onMailSettings)
        }
        screen == Screen.ABOUT -> Centered(modifier, FORM_WIDTH) {
            LicensesScreen({ onScreen(Screen.SETTINGS) }, it)
        }
        // Picking a call adds its number and name as a recipient and continues to Send.
        screen == Screen.CALLS -> Centered(modifier, FORM_WIDTH) {
            CallsScreen(
                { onScreen(Screen.HOME) },
                { number, name ->
                    draft.addRecipient(number, name)
                    onScreen(Screen.SEND)
                },
                it,
            )
        }
        // Edits started from the log are marked as sent (true), and mails started here use the
        // sent-fax origin with the given time.
        screen == Screen.LOG -> Centered(modifier, FORM_WIDTH) {
            LogScreen(
                it,
                credentials,
                controller::refresh,
                controller.refreshing,
                forward,
                { f, number, name -> editReq = EditRequest(f, f.name, number, name, true) },
                { docs, who, sentAt -> openMail(MailRequest(docs, MailOrigin.SENT_FAX, who, sentAt)) },
                { onScreen(Screen.MAIL_LOG) },
                resend,
                { draft.hasContent },
            )
        }
        // The list gets 42 percent of the width and the fax pane 58 percent.
        screen == Screen.INBOX && inboxPane -> Row(modifier.fillMaxSize()) {
            InboxScreen(
                controller,
                onOpen,
                forward,
                { onScreen(Screen.SETTINGS) },
                Modifier.weight(0.42f).fillMaxHeight(),
                reply,
                { draft.hasContent },
                openEdit,
                { f, fax, number, name -> mailReceived(openMail, context, f, fax, number, name) },
                onMailSettings,
            )
            VerticalDivider()
            Box(Modifier.weight(0.58f).fillMaxHeight(), contentAlignment = Alignment.Center) {
                if (openFax != null) {
                    FaxView(openFax, Modifier.fillMaxSize())
                } else {
                    Text(
                        stringResource(R.string.inbox_pick_fax),
                        Modifier.padding(32.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
        // The narrow inbox; an open fax here is already handled by the first branch.
        screen == Screen.INBOX -> Centered(modifier, FORM_WIDTH) {
            InboxScreen(
                controller,
                onOpen,
                forward,
                { onScreen(Screen.SETTINGS) },
                it,
                reply,
                { draft.hasContent },
                openEdit,
                { f, fax, number, name -> mailReceived(openMail, context, f, fax, number, name) },
                onMailSettings,
            )
        }
        else -> Centered(modifier, WIDE_WIDTH) {
            HomeScreen(
                controller,
                { fax ->
                    if (twoPane) onScreen(Screen.INBOX)
                    onOpen(fax)
                },
                { start ->
                    onSendStart(start)
                    onScreen(Screen.SEND)
                },
                { onScreen(Screen.SETTINGS) },
                { onScreen(Screen.INBOX) },
                { onScreen(Screen.LOG) },
                it,
                { openMail(MailRequest()) },
                { onScreen(Screen.MAIL_LOG) },
                { onScreen(Screen.CALLS) },
            )
        }
    }
}

/** Absendernummer aus dem Dateinamen und, falls bekannt, der Name dazu aus dem Telefonbuch. */
private fun senderOf(controller: FaxListController, file: FaxFile): Pair<String?, String> {
    // The number comes from the file name alone. The name is looked up by the normalized number,
    // so differently written forms of one number find the same entry. An unknown number or name
    // gives an empty string.
    val number = FaxFileName.senderNumber(file.name)
    val name = number?.let { FaxNumbers.normalize(it) }?.let { controller.senderNames[it] }
    return number to (name ?: "")
}

/**
 * Sends a received fax to the mail composer. The attachment is named after the fax's display name
 * plus ".pdf". The fax's modified time is passed as its time, and the sender text is the name,
 * else the formatted number, else an empty string.
 */
private fun mailReceived(
    openMail: (MailRequest) -> Unit,
    context: Context,
    temp: File,
    fax: FaxFile,
    number: String?,
    name: String,
) {
    openMail(
        MailRequest(
            listOf(MailDocument(temp, faxDisplayName(context, fax.name) + ".pdf")),
            MailOrigin.RECEIVED_FAX,
            name.ifBlank { number?.let { FaxNumbers.display(it) } ?: "" },
            fax.modified,
        ),
    )
}
