package com.obbelia.softstringsphone_pro

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.obbelia.frittenfax.FaxLaunch
import com.obbelia.frittenfax.FaxRequest
import com.obbelia.frittenfax.FaxSection
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.ui.SendStart
import com.obbelia.softstringsphone_pro.assist.PdfTask
import com.obbelia.softstringsphone_pro.data.LegalNotice
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.data.SettingsStore
import com.obbelia.softstringsphone_pro.features.CaptionsFeature
import com.obbelia.softstringsphone_pro.features.ScreeningFeature
import com.obbelia.softstringsphone_pro.integrations.Integrations
import com.obbelia.softstringsphone_pro.pc.PcLink
import com.obbelia.softstringsphone_pro.phone.IncomingCallService
import com.obbelia.softstringsphone_pro.phone.PhoneManager
import com.obbelia.softstringsphone_pro.phone.RouterVpn
import com.obbelia.softstringsphone_pro.security.AppLock
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.assist.KnownContact
import com.obbelia.softstringsphone_pro.ui.AgentActions
import com.obbelia.softstringsphone_pro.ui.AgentArea
import com.obbelia.softstringsphone_pro.ui.AppFrame
import com.obbelia.softstringsphone_pro.ui.AssistantScreen
import com.obbelia.softstringsphone_pro.ui.InCallOverlay
import com.obbelia.softstringsphone_pro.ui.HomeScreen
import com.obbelia.softstringsphone_pro.ui.LegalNoticeDialog
import com.obbelia.softstringsphone_pro.ui.LockScreen
import com.obbelia.softstringsphone_pro.ui.NotesScreen
import com.obbelia.softstringsphone_pro.ui.SettingsScreen
import com.obbelia.softstringsphone_pro.ui.SetupScreen
import com.obbelia.softstringsphone_pro.ui.VoiceAgentOverlay
import com.obbelia.softstringsphone_pro.ui.rememberVoiceAgent
import com.obbelia.softstringsphone_pro.ui.pdf.PdfRequest
import com.obbelia.softstringsphone_pro.ui.pdf.PdfScreen
import com.obbelia.softstringsphone_pro.ui.theme.SoftphoneTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The app's launcher activity: hosts the root composable in the app's language. */
class MainActivity : ComponentActivity() {
    /** Where the fax area is to jump next: a launch intent, a shared file or the phone area's fax button. */
    internal val faxRequest = mutableStateOf<FaxRequest?>(null)

    /** What the PDF area is to take next: a PDF from the fax module or the call notes, a tool the assistant asked for. */
    internal val pdfRequest = mutableStateOf<PdfRequest?>(null)
    internal val pdfTask = mutableStateOf<PdfTask?>(null)

    /** Counts the returns to the app; from the second on, the fax area fetches its list again. */
    internal val resumeCount = mutableIntStateOf(0)

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLock.load(this)
        RouterVpn.watch(this)
        PcLink.load(this)
        Integrations.register()
        ScreeningFeature.register()
        CaptionsFeature.register()
        // A re-created activity already handled the intent that started it.
        if (savedInstanceState == null) faxRequest.value = FaxLaunch.request(intent)
        if (savedInstanceState == null && intent?.action == IncomingCallService.ACTION_ACCEPT) PhoneManager.accept()
        // With "hide in recent apps" on, the window shows no content outside the app.
        lifecycleScope.launch {
            AppLock.settings.collect {
                if (it.enabled && it.hideRecents) window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                else window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        setContent {
            SoftphoneTheme {
                Surface(Modifier.fillMaxSize()) { AppRoot(this) }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        FaxLaunch.request(intent)?.let { faxRequest.value = it }
        if (intent.action == IncomingCallService.ACTION_ACCEPT) PhoneManager.accept()
    }

    override fun onResume() {
        super.onResume()
        resumeCount.intValue++
    }

    override fun onStart() {
        super.onStart()
        AppLock.onForeground()
    }

    override fun onStop() {
        super.onStop()
        // A re-creation (language, theme, rotation) is no trip to the background.
        if (!isChangingConfigurations) AppLock.onBackground()
    }
}

/**
 * The app: the legal notice before anything else, then the app lock, the first-run setup until it
 * is done, the settings when opened, else the home with its areas.
 */
@Composable
private fun AppRoot(activity: MainActivity) {
    // Results arrive here; each permission is checked again where it is used.
    val startPermissions = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()) { }
    var legalAccepted by remember { mutableStateOf(LegalNotice.accepted(activity)) }
    // The legal notice comes before anything else; leaving it closes the app.
    if (!legalAccepted) {
        LegalNoticeDialog(
            onAccept = {
                LegalNotice.accept(activity)
                legalAccepted = true
            },
            onDismiss = { activity.finish() },
        )
        return
    }
    val locked by AppLock.locked.collectAsState()
    if (locked) {
        LockScreen()
        return
    }

    val store = remember { SettingsStore(activity) }
    val settings = remember { mutableStateOf(store.load()) }
    var showSettings by rememberSaveable { mutableStateOf(false) }
    var area by rememberSaveable { mutableStateOf(AgentArea.PHONE) }
    fun selectArea(a: AgentArea) { area = a }
    // The call whose notes are open.
    var notesId by rememberSaveable { mutableStateOf<Long?>(null) }
    var faxRequest by activity.faxRequest
    val faxDraft = remember { SendDraft() }
    // False while the fax area shows a view without its tabs: the app's own bars give way then.
    var faxTopLevel by remember { mutableStateOf(true) }
    // A request for the fax area opens it.
    LaunchedEffect(faxRequest) { if (faxRequest != null) area = AgentArea.FAX }
    var pdfRequest by activity.pdfRequest
    var pdfTask by activity.pdfTask
    LaunchedEffect(pdfRequest, pdfTask) { if (pdfRequest != null || pdfTask != null) area = AgentArea.PDF }
    LaunchedEffect(settings.value.setupDone, settings.value.acceptCalls) {
        requestStartupPermissions(store, activity, startPermissions, settings)
    }
    fun save(s: Settings) {
        store.save(s)
        settings.value = store.load()
        IncomingCallService.sync(activity)
    }

    when {
        showSettings -> SettingsScreen(
            settings.value,
            onSave = {
                save(it)
                showSettings = false
            },
            onClose = { showSettings = false },
            onLogout = { deleteData ->
                if (deleteData) {
                    store.clearAll(activity)
                    settings.value = store.load()
                    IncomingCallService.sync(activity)
                    legalAccepted = LegalNotice.accepted(activity)
                } else {
                    // Logging out keeps the call history, favourites and notes; the logins go.
                    save(
                        settings.value.copy(
                            boxPassword = "",
                            boxCertPin = "",
                            sipPassword = "",
                            setupDone = false,
                            acceptCalls = false,
                        ),
                    )
                }
                showSettings = false
            },
            onApply = { save(it) },
        )
        // "SIP only" asks for the settings on the SIP route; setup counts as done once they are saved.
        !settings.value.setupDone -> SetupScreen(settings.value) { s, openSettings ->
            save(if (openSettings) s else s.copy(setupDone = true))
            showSettings = openSettings
        }
        notesId != null -> NotesScreen(
            notesId!!,
            settings.value.countryCode,
            onClose = { notesId = null },
            onFax = { number, name ->
                notesId = null
                faxRequest = FaxRequest.SendTo(number, name, SendStart.NONE)
            },
            onPdf = { file, name ->
                notesId = null
                pdfRequest = PdfRequest(file, name)
            },
        )
        else -> AppFrame(area, { area = it }, { showSettings = true }, area != AgentArea.FAX || faxTopLevel) { shown ->
            val call: (String, String) -> Unit = { number, name ->
                PhoneManager.call(activity, number, name)?.let { Toast.makeText(activity, it, Toast.LENGTH_LONG).show() }
            }
            if (shown == AgentArea.PHONE) {
                HomeScreen(
                    settings.value,
                    onCall = call,
                    onFax = { number, name -> faxRequest = FaxRequest.SendTo(number, name, SendStart.NONE) },
                    onBoxPinLearned = { save(settings.value.copy(boxCertPin = it)) },
                    onOpenNotes = { notesId = it },
                )
            }
            if (shown == AgentArea.PDF) {
                PdfScreen(
                    request = pdfRequest, onRequestDone = { pdfRequest = null }, task = pdfTask, onTaskDone = { pdfTask = null },
                    onFax = { file, _ -> faxRequest = FaxRequest.Share(listOf(Uri.fromFile(file))) },
                    onMail = { file, name -> faxRequest = FaxRequest.Mail(file, name) },
                )
            }
            if (shown == AgentArea.ASSISTANT) {
                AssistantScreen(
                    settings.value,
                    onCall = call,
                    onFax = { faxRequest = it },
                    onPdf = { pdfTask = it },
                    onPhone = { area = AgentArea.PHONE },
                    onOpenSettings = { showSettings = true },
                    onOpenNotes = { notesId = it },
                )
            }
            if (shown == AgentArea.FAX) {
                FaxSection(
                    faxDraft, faxRequest, { faxRequest = null }, activity.resumeCount.intValue, settings.value.box,
                    { faxTopLevel = it }, call, onToPdf = { file, name -> pdfRequest = PdfRequest(file, name) },
                )
            }
        }
    }
    // The voice agent over every screen: its floating mic, its panel, and what it does in the app.
    val phoneCall by PhoneManager.state.collectAsState()
    val contacts by produceState(emptyList<KnownContact>(), settings.value) {
        value = withContext(Dispatchers.IO) { AssistantData.localContacts(activity, settings.value) }
    }
    val agent = rememberVoiceAgent(contacts, settings.value.countryCode, phoneCall.id != 0L, object : AgentActions {
        override fun call(number: String, name: String) {
            PhoneManager.call(activity, number, name)?.let { Toast.makeText(activity, it, Toast.LENGTH_LONG).show() }
        }
        override fun fax(request: FaxRequest) {
            showSettings = false
            faxRequest = request
        }
        override fun showArea(area: AgentArea) {
            showSettings = false
            selectArea(area)
        }
        override fun settings() {
            showSettings = true
        }
        override fun assistant(text: String) = showArea(AgentArea.ASSISTANT)
        override fun pdf(task: PdfTask) {
            showSettings = false
            pdfTask = task
        }
        override fun back() = activity.onBackPressedDispatcher.onBackPressed()
        override fun area(): AgentArea? = if (showSettings || !settings.value.setupDone) null else area
    })
    VoiceAgentOverlay(agent, showButton = phoneCall.id == 0L, onOpenAssistant = {
        showSettings = false
        area = AgentArea.ASSISTANT
    })
    // A call covers everything else.
    InCallOverlay()
}
