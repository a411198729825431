/*
 * Supplies the assistant's offline help guides and dispatches its actions. HelpTopic ties each
 * guide's string array to an optional action, and helpTexts reads those arrays into HelpText in
 * the current language. HelpCard shows one guide, and handle routes an AssistantAction to
 * navigation callbacks, to the fax request handler, or into state the screen observes (result,
 * info, help, aiReply, onlyTasks). For a free question, the help search ranks the guides' texts,
 * and handle maps them back to their topics by identity.
 */
package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.FaxRequest
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.AssistantAction
import com.obbelia.softstringsphone_pro.assist.AssistantAction.Fax
import com.obbelia.softstringsphone_pro.assist.AssistantAction.Pdf
import com.obbelia.softstringsphone_pro.assist.AssistantCommands
import com.obbelia.softstringsphone_pro.assist.AssistantData
import com.obbelia.softstringsphone_pro.assist.FaxStart
import com.obbelia.softstringsphone_pro.assist.HelpSearch
import com.obbelia.softstringsphone_pro.assist.HelpText
import com.obbelia.softstringsphone_pro.assist.PdfTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The guides of the offline help. Each is a string array (title, search words, then the steps)
 * and may carry the action that its "Starten" button runs.
 */
enum class HelpTopic(val array: Int, val action: AssistantAction?) {
    /**
     * Guides about the same screen share its action; a null action means the card shows no start
     * button.
     */
    CALL(R.array.help_call, AssistantAction.Phone),
    CALLBACK(R.array.help_callback, AssistantAction.CallBackMissed),
    CONTACTS(R.array.help_contacts, AssistantAction.Phone),
    FAVORITES(R.array.help_favorites, AssistantAction.Phone),
    INCOMING(R.array.help_incoming, AssistantAction.PhoneSettings),
    /**
     * A Fax with no number opens a new fax in the given start mode instead of addressing a
     * recipient.
     */
    FAX_SEND(R.array.help_fax_send, Fax(null, "", FaxStart.NONE, false)),
    FAX_SCAN(R.array.help_fax_scan, Fax(null, "", FaxStart.SCAN, false)),
    FAX_PDF(R.array.help_fax_pdf, Fax(null, "", FaxStart.PICK_FILE, false)),
    FAX_INBOX(R.array.help_fax_inbox, AssistantAction.FaxInbox),
    FAX_REPLY(R.array.help_fax_reply, AssistantAction.FaxInbox),
    FAX_REPORT(R.array.help_fax_report, AssistantAction.FaxSent),
    FAX_TEST(R.array.help_fax_test, AssistantAction.TestFax),
    FAX_COVER(R.array.help_fax_cover, AssistantAction.FaxSettings),
    FAX_TEMPLATES(R.array.help_fax_templates, AssistantAction.FaxSettings),
    FAX_MAIL(R.array.help_fax_mail, AssistantAction.FaxSettings),
    PDF_SCAN(R.array.help_pdf_scan, Pdf(PdfTask.SCAN)),
    PDF_IMAGES(R.array.help_pdf_images, Pdf(PdfTask.IMAGES)),
    PDF_MERGE(R.array.help_pdf_merge, Pdf(PdfTask.MERGE)),
    PDF_ORDER(R.array.help_pdf_order, Pdf(PdfTask.ORDER)),
    PDF_ROTATE(R.array.help_pdf_rotate, Pdf(PdfTask.ROTATE)),
    PDF_DELETE(R.array.help_pdf_delete, Pdf(PdfTask.DELETE)),
    PDF_SPLIT(R.array.help_pdf_split, Pdf(PdfTask.SPLIT)),
    PDF_COMPRESS(R.array.help_pdf_compress, Pdf(PdfTask.COMPRESS)),
    PDF_SIGN(R.array.help_pdf_sign, Pdf(PdfTask.SIGN)),
    PDF_PRINT(R.array.help_pdf_print, Pdf(PdfTask.PRINT)),
    PDF_SHARE(R.array.help_pdf_share, null),
    PDF_FROM_FAX(R.array.help_pdf_from_fax, AssistantAction.FaxInbox),
    PDF_NOTES(R.array.help_pdf_notes, null),
    NOTES(R.array.help_notes, AssistantAction.ShowTasks),
    CAPTIONS(R.array.help_captions, AssistantAction.PhoneSettings),
    SCREENING(R.array.help_screening, AssistantAction.PhoneSettings),
    VOICE(R.array.help_voice, AssistantAction.PhoneSettings),
    DOWNLOADS(R.array.help_downloads, AssistantAction.PhoneSettings),
    SETTINGS(R.array.help_settings, AssistantAction.PhoneSettings),
    IPPHONE(R.array.help_ipphone, AssistantAction.PhoneSettings),
    VPN(R.array.help_vpn, AssistantAction.PhoneSettings),
    PC(R.array.help_pc, AssistantAction.PhoneSettings),
    LOGOUT(R.array.help_logout, AssistantAction.PhoneSettings),
}

/** The guides that a question found, best first; [exact] when the best one is what was asked. */
data class HelpAnswer(val exact: Boolean, val topics: List<HelpTopic>)

/** Every guide's text in the app's language. */
fun helpTexts(res: Resources): Map<HelpTopic, HelpText> = HelpTopic.entries.associateWith {
    /**
     * Index 0 is the title and index 1 the search words, and the rest are the steps, so every
     * array needs at least two items.
     */
    val a = res.getStringArray(it.array)
    HelpText(a[0], a[1], a.drop(2))
}

/** One guide: its title, its steps and, where it has an action, the button that runs it. */
@Composable
fun HelpCard(topic: HelpTopic, text: HelpText, exact: Boolean, onAction: (AssistantAction) -> Unit) {
    Card(
        Modifier.fillMaxWidth(),
        colors = if (exact) CardDefaults.cardColors(MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors(),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(text.title, fontWeight = FontWeight.SemiBold)
            // Steps are numbered from 1.
            text.steps.forEachIndexed { i, step -> Text("${i + 1}. $step", style = MaterialTheme.typography.bodyMedium) }
            topic.action?.let { action ->
                if (exact) Button(onClick = { onAction(action) }) { Text(stringResource(R.string.assist_start)) }
                else OutlinedButton(onClick = { onAction(action) }) { Text(stringResource(R.string.assist_start)) }
            }
        }
    }
}

/**
 * Carries out one action of the assistant: areas, settings and PDF tasks at once; a call, a fax
 * with a recipient, a choice and the test fax through [result], which the screen asks about; a
 * question through the help search into [help].
 */
internal fun handle(
    onPhone: () -> Unit,
    onPdf: (PdfTask) -> Unit,
    scope: CoroutineScope,
    result: MutableState<AssistantAction?>,
    info: MutableState<Int?>,
    help: MutableState<HelpAnswer?>,
    aiReply: MutableState<String?>,
    helpTexts: Map<HelpTopic, HelpText>,
    fax: State<((FaxRequest) -> Unit)?>,
    context: Context,
    model: AssistantModel?,
    onlyTasks: MutableState<Boolean?>,
    openSettings: State<(() -> Unit)?>,
    action: AssistantAction,
) {
    // Clears the message of the previous action, even one that a coroutine launched earlier could
    // still set.
    info.value = null
    // Empty without a model; it only names the numbers of callbacks.
    val contacts = model?.contacts.orEmpty()
    when (action) {
        is AssistantAction.Call, is AssistantAction.Choose, is AssistantAction.NotFound, AssistantAction.TestFax ->
            result.value = action
        is Fax -> when {
            // No number opens a new fax; a number with a start mode sends to that recipient; a
            // number with NONE goes to result for the screen to ask.
            action.number == null -> fax.value?.invoke(FaxRequest.NewFax(action.start.sendStart()))
            action.start != FaxStart.NONE ->
                fax.value?.invoke(FaxRequest.SendTo(action.number, action.name, action.start.sendStart()))
            else -> result.value = action
        }
        // Fax requests do nothing while no fax handler is set.
        AssistantAction.FaxInbox -> fax.value?.invoke(FaxRequest.Inbox)
        AssistantAction.FaxSent -> fax.value?.invoke(FaxRequest.Log)
        AssistantAction.FaxHome -> fax.value?.invoke(FaxRequest.Home)
        AssistantAction.FaxSettings -> fax.value?.invoke(FaxRequest.Settings)
        AssistantAction.Phone -> onPhone()
        AssistantAction.PhoneSettings -> openSettings.value?.invoke()
        AssistantAction.ShowTasks -> onlyTasks.value = true
        is Pdf -> onPdf(action.task)
        // The lookup runs on IO, and the outcome is set back on the scope's dispatcher: a message
        // when there is no missed call, otherwise a Call using the stored name or, when that is
        // blank, the name from the contacts.
        AssistantAction.CallBackMissed -> scope.launch {
            val last = withContext(Dispatchers.IO) { AssistantData.lastMissed(context) }
            if (last == null) info.value = R.string.assist_no_missed
            else result.value = AssistantAction.Call(last.number, last.name.ifBlank { AssistantData.nameFor(last.number, contacts) })
        }
        AssistantAction.CallLastFaxSender -> scope.launch {
            val sender = withContext(Dispatchers.IO) { AssistantData.lastFaxSender(context) }
            if (sender == null) info.value = R.string.assist_no_fax_sender
            else result.value = AssistantAction.Call(sender, AssistantData.nameFor(sender, contacts))
        }
        is AssistantAction.Unknown -> {
            // Clears the previous AI reply so that only the help answer shows.
            aiReply.value = null
            // rank returns HelpText objects, and the === lookup finds each one's topic, so they
            // must be the very instances held in helpTexts.
            val entries = helpTexts.entries.toList()
            val found = HelpSearch.rank(action.text, entries.map { it.value })
                .map { t -> entries.first { it.value === t }.key }
            // Exact: every word of the best guide's title is in the question.
            val asked = AssistantCommands.words(action.text)
            // With no guide found, exact is false. A title of two words needs each of them to
            // match some word of the question with a score of at least 0.7.
            val exact = found.firstOrNull()?.let { top ->
                AssistantCommands.words(helpTexts.getValue(top).title).all { w -> asked.any { HelpSearch.match(it, w) >= 0.7 } }
            } ?: false
            help.value = HelpAnswer(exact, found)
        }
    }
}
