/*
 * Shows and edits the fax settings held by FaxSettings. Every value is mirrored in its own Compose
 * state, and the body stays hidden until one LaunchedEffect has loaded them. Text fields, switches
 * and chips write only to these states and clear the saved mark. The header's Save runs the
 * section savers collected in saveActions, then saveSettings and syncSchedulers, and clears saved
 * if any section failed. The logo, the ECM memory, CAPI tests, the test fax and the preview act at
 * once, outside Save.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CoverLogo
import com.obbelia.frittenfax.data.EcmMemory
import com.obbelia.frittenfax.data.FaxSettings
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.voice.VoiceOutlinedTextField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Confirms a save with a short toast, on the main thread whatever thread calls it. */
internal fun showSaved(context: Context) {
    // Posting to the main looper lets background coroutines call this as well as UI code.
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(context, context.getString(R.string.fx_settings_saved), Toast.LENGTH_SHORT).show()
    }
}

/**
 * Die Fax-Einstellungen: Absender (Kennung, Kopfzeile, Rufnummer), Testfax-Nummer und Testfax, Wählen
 * (Landeskennung, Amtsvorwahl), Box (CAPI-Controller mit Verbindungstest), Senden (ECM, Versuche,
 * Abstand, Tempo, Sendebericht), Deckblatt (Firma, Fußzeile, Logo, Vorschau, Profile), die SIP-Leitung,
 * "Über" und Abmelden. "Speichern" oben schreibt alles in [FaxSettings] und die SIP-Leitung.
 */
@Composable
fun SettingsScreen(
    onClose: () -> Unit,
    controller: FaxListController,
    onAbout: () -> Unit,
    onLogout: () -> Unit,
    modifier: Modifier = Modifier,
    onMailSettings: () -> Unit = {},
) {
    // The application context is held by the store and passed into coroutines and toasts, so no
    // activity is kept alive by them.
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    val store = remember { FaxSettings(context) }
    // A default-filled FaxSettingsData provides the starting speed and report content until
    // loading replaces them. It is also passed to saveSettings.
    val defaults = remember { FaxSettingsData() }
    // Gates both the Save button and the form, so Save cannot run with the blank starting values.
    val loaded = remember { mutableStateOf(false) }
    val ident = remember { mutableStateOf("") }
    val header = remember { mutableStateOf("") }
    val calling = remember { mutableStateOf("") }
    val testNumber = remember { mutableStateOf("") }
    val controllerText = remember { mutableStateOf("") }
    val retries = remember { mutableStateOf("") }
    val delay = remember { mutableStateOf("") }
    val ecm = remember { mutableStateOf(true) }
    val maxSpeed = remember { mutableIntStateOf(defaults.maxSpeed) }
    val country = remember { mutableStateOf("") }
    val prefix = remember { mutableStateOf("") }
    val coverCompany = remember { mutableStateOf("") }
    val coverFooter = remember { mutableStateOf("") }
    val report = remember { mutableStateOf(false) }
    val reportContent = remember { mutableStateOf(defaults.reportContent) }
    val monitor = remember { mutableStateOf(false) }
    val receive = remember { mutableStateOf(false) }
    // Passed to saveSettings and to every field. Any edit sets it to false, and saveAll forces it
    // to false when a section reports failure.
    val saved = remember { mutableStateOf(false) }
    val ecmLearned = remember { mutableIntStateOf(0) }
    val hasLogo = remember { mutableStateOf(false) }
    val logoFailed = remember { mutableStateOf(false) }
    val cropSource = remember { mutableStateOf<Bitmap?>(null) }
    val askLogout = remember { mutableStateOf(false) }
    val coverPreview = remember { mutableStateOf<Bitmap?>(null) }
    val showPreview = remember { mutableStateOf(false) }
    // Each entry is a section's own save that returns whether it succeeded. SipFaxSection receives
    // this map and registers its saver into it.
    val saveActions = remember { mutableMapOf<String, () -> Boolean>() }

    // Runs once when the screen enters composition. Numeric settings become strings for the text
    // fields, for example retries 3 becomes "3". Only the ECM count is read on IO, and loaded is
    // set last so the form appears fully filled.
    LaunchedEffect(Unit) {
        val s = store.load()
        ident.value = s.ident; header.value = s.header; calling.value = s.callingNumber
        testNumber.value = s.testNumber; controllerText.value = s.controller.toString()
        retries.value = s.retries.toString(); delay.value = s.retryDelayMinutes.toString()
        ecm.value = s.ecm; maxSpeed.intValue = s.maxSpeed; country.value = s.countryCode
        prefix.value = s.dialPrefix; coverCompany.value = s.coverCompany; coverFooter.value = s.coverFooter
        report.value = s.reportEnabled; reportContent.value = s.reportContent
        monitor.value = s.monitorEnabled; receive.value = s.receiveEnabled
        ecmLearned.intValue = withContext(Dispatchers.IO) { EcmMemory.of(context).count() }
        hasLogo.value = CoverLogo.exists(context)
        loaded.value = true
    }

    // A null URI means the picker was cancelled. Otherwise loadLogo either fills cropSource, which
    // opens the crop dialog below, or sets logoFailed.
    val pickLogo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch { loadLogo(context, uri, logoFailed, cropSource) }
    }

    // map is eager, so every section's saver runs before all is checked; all on its own would stop
    // at the first false. The section savers run synchronously on the main thread, before the
    // coroutine starts.
    fun saveAll() {
        // Every section registered under saveActions saves itself; the fax settings follow.
        val sectionsOk = saveActions.values.map { it() }.all { it }
        scope.launch {
            saveSettings(
                defaults, store, ident, header, calling, testNumber, controllerText, retries, delay, ecm,
                maxSpeed, country, prefix, coverCompany, coverFooter, report, reportContent, monitor, receive,
                context, saved,
            )
            // The call monitor and the receiving run or stop as the saved switches say.
            syncSchedulers(context)
            // Checked after saveSettings has run, so a failed section overrides whatever saved
            // mark that call left.
            if (!sectionsOk) saved.value = false
        }
    }

    Column(modifier.fillMaxSize()) {
        ScreenTopBar(stringResource(R.string.fx_settings_title), onClose) {
            if (loaded.value) {
                HeaderButton(stringResource(R.string.fx_settings_save), { saveAll() }, Modifier.padding(end = 8.dp), true)
            }
        }
        // Until loading finishes, only the top bar is drawn.
        if (!loaded.value) return@Column
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            GroupCard {
                SubTitle(stringResource(R.string.settings_account))
                HintText(controller.host)
                SettingsField(ident, R.string.settings_ident, R.string.settings_ident_hint, saved)
                SettingsField(header, R.string.settings_header, R.string.settings_header_hint, saved)
                SettingsField(calling, R.string.settings_calling, R.string.settings_calling_hint, saved, KeyboardType.Phone)
                SettingsField(testNumber, R.string.settings_test_number, R.string.settings_test_number_hint, saved, KeyboardType.Phone)
                // The test fax uses the numbers currently typed in the fields, whether or not they
                // have been saved.
                OutlinedButton(onClick = { scope.launch { runTestFax(store, context, calling, testNumber) } }) {
                    Text(stringResource(R.string.settings_test_send))
                }
            }
            GroupCard {
                SubTitle(stringResource(R.string.fx_settings_dialing))
                SettingsField(country, R.string.fx_settings_country, null, saved, KeyboardType.Number)
                SettingsField(prefix, R.string.fx_settings_prefix, null, saved, KeyboardType.Number)
            }
            GroupCard {
                SubTitle(stringResource(R.string.settings_check_connection))
                SettingsField(controllerText, R.string.fx_settings_controller, R.string.settings_controller_hint, saved, KeyboardType.Number)
                HintText(stringResource(R.string.settings_check_connection_hint))
                // Disabled while the controller reports a test in progress; CapiStatusDialog below
                // is drawn for the same controller.
                OutlinedButton(onClick = { controller.testCapi() }, enabled = !controller.capiTesting) {
                    Text(stringResource(R.string.menu_capi_test))
                }
            }
            GroupCard {
                SubTitle(stringResource(R.string.settings_retry))
                OptionSwitch(stringResource(R.string.settings_ecm), ecm.value, { ecm.value = it; saved.value = false },
                    stringResource(R.string.settings_ecm_hint))
                // Only shown when the ECM memory holds entries. Forgetting clears it on IO, then
                // sets the count to 0, which hides this block.
                if (ecmLearned.intValue > 0) {
                    HintText(pluralStringResource(R.plurals.settings_ecm_learned, ecmLearned.intValue, ecmLearned.intValue))
                    TextButton(onClick = {
                        scope.launch {
                            withContext(Dispatchers.IO) { EcmMemory.of(context).clear() }
                            ecmLearned.intValue = 0
                        }
                    }) { Text(stringResource(R.string.settings_ecm_forget)) }
                }
                SettingsField(retries, R.string.settings_retries, null, saved, KeyboardType.Number)
                SettingsField(delay, R.string.settings_delay, R.string.settings_retry_hint, saved, KeyboardType.Number)
                SubTitle(stringResource(R.string.settings_speed))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // One chip per entry in FaxSettingsData.SPEEDS; exactly one is selected, the
                    // one equal to maxSpeed.
                    FaxSettingsData.SPEEDS.forEach { speed ->
                        FaxFilterChip(maxSpeed.intValue == speed, { maxSpeed.intValue = speed; saved.value = false },
                            { Text(stringResource(R.string.settings_speed_value, speed)) })
                    }
                }
                HintText(stringResource(R.string.settings_speed_hint))
                OptionSwitch(stringResource(R.string.settings_report), report.value, { report.value = it; saved.value = false },
                    stringResource(R.string.settings_report_hint))
                // Turning the report off hides these options but keeps reportContent as it was.
                if (report.value) {
                    listOf(
                        FaxSettingsData.REPORT_FIRST_PAGE to R.string.settings_report_preview,
                        FaxSettingsData.REPORT_PAGES to R.string.settings_report_pages,
                        FaxSettingsData.REPORT_ONLY to R.string.settings_report_only,
                    ).forEach { (value, label) ->
                        OptionRadio(stringResource(label), reportContent.value == value) {
                            reportContent.value = value; saved.value = false
                        }
                    }
                }
            }
            GroupCard {
                SubTitle(stringResource(R.string.settings_cover))
                SettingsField(coverCompany, R.string.settings_cover_company, R.string.settings_cover_company_hint, saved, single = false)
                SettingsField(coverFooter, R.string.settings_cover_footer, R.string.settings_cover_footer_hint, saved, single = false)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    OutlinedButton(onClick = { pickLogo.launch("image/*") }) {
                        Text(stringResource(if (hasLogo.value) R.string.settings_logo_change else R.string.settings_logo_choose))
                    }
                    if (hasLogo.value) {
                        // The logo is deleted immediately, not on Save.
                        OutlinedButton(onClick = { CoverLogo.delete(context); hasLogo.value = false }) {
                            Text(stringResource(R.string.settings_logo_remove))
                        }
                    }
                }
                if (logoFailed.value) HintText(stringResource(R.string.settings_logo_failed))
                OutlinedButton(onClick = {
                    scope.launch {
                        // The preview is built from the current field values, including unsaved
                        // edits. The dialog opens after refreshCoverPreview returns.
                        refreshCoverPreview(context, ident, calling, coverCompany, coverFooter, coverPreview)
                        showPreview.value = true
                    }
                }) { Text(stringResource(R.string.settings_cover_preview)) }
            }
            GroupCard { CoverProfilesSection() }
            // Registers its saver in saveActions, which is how saveAll reaches the SIP line.
            SipFaxSection(saveActions = saveActions)
            MailSettingsEntry(onMailSettings)
            GroupCard {
                // These switches take effect only through Save, which calls syncSchedulers after
                // saving.
                OptionSwitch(stringResource(R.string.settings_monitor), monitor.value, { monitor.value = it; saved.value = false },
                    stringResource(R.string.settings_monitor_hint))
                OptionSwitch(stringResource(R.string.settings_receive), receive.value, { receive.value = it; saved.value = false },
                    stringResource(R.string.settings_receive_hint))
            }
            GroupCard {
                HintText(stringResource(R.string.settings_about_hint))
                OutlinedButton(onClick = onAbout) { Text(stringResource(R.string.menu_about)) }
            }
            GroupCard {
                HintText(stringResource(R.string.settings_logout_hint))
                OutlinedButton(onClick = { askLogout.value = true }) { Text(stringResource(R.string.menu_logout)) }
            }
        }
    }

    CapiStatusDialog(controller)
    // Confirming clears cropSource first, so the dialog closes before checkLogo sets hasLogo or
    // logoFailed.
    cropSource.value?.let { source ->
        LogoCropDialog(
            source,
            onConfirm = { cut ->
                cropSource.value = null
                scope.launch { checkLogo(context, cut, logoFailed, hasLogo) }
            },
            onDismiss = { cropSource.value = null },
        )
    }
    // A null bitmap after refreshing shows the render-failed text instead of an image.
    if (showPreview.value) {
        AlertDialog(
            onDismissRequest = { showPreview.value = false },
            title = { Text(stringResource(R.string.settings_cover_preview)) },
            text = {
                val bitmap = coverPreview.value
                if (bitmap != null) {
                    Image(bitmap.asImageBitmap(), stringResource(R.string.settings_cover_preview), Modifier.fillMaxWidth())
                } else {
                    Text(stringResource(R.string.page_render_failed))
                }
            },
            confirmButton = { TextButton(onClick = { showPreview.value = false }) { Text(stringResource(R.string.fx_ok)) } },
        )
    }
    // onLogout runs only after confirming here, and the dialog is closed first.
    if (askLogout.value) {
        AlertDialog(
            onDismissRequest = { askLogout.value = false },
            title = { Text(stringResource(R.string.logout_title)) },
            text = { Text(stringResource(R.string.logout_message)) },
            confirmButton = {
                TextButton(onClick = { askLogout.value = false; onLogout() }) { Text(stringResource(R.string.menu_logout)) }
            },
            dismissButton = { TextButton(onClick = { askLogout.value = false }) { Text(stringResource(R.string.fx_cancel)) } },
        )
    }
}

/** One text field of the settings; editing clears the saved mark. */
@Composable
private fun SettingsField(
    state: MutableState<String>,
    label: Int,
    hint: Int?,
    saved: MutableState<Boolean>,
    type: KeyboardType = KeyboardType.Text,
    single: Boolean = true,
) {
    // Every change clears the shared saved mark. Multi-line fields start at two lines; single-line
    // fields start at one.
    VoiceOutlinedTextField(
        state.value,
        { state.value = it; saved.value = false },
        Modifier.fillMaxWidth(),
        label = { Text(stringResource(label)) },
        supportingText = hint?.let { { Text(stringResource(it)) } },
        keyboardOptions = KeyboardOptions(keyboardType = type),
        singleLine = single,
        minLines = if (single) 1 else 2,
    )
}
