/*
 * Shows the box's call journal as a Compose screen. A LaunchedEffect keyed on a reload counter
 * loads the entries on the IO dispatcher, either from demo data or from a TR-064 client, and
 * stores the list or an error text in screen state. The column then renders one of three states:
 * the error text, a spinner while the list is null, or a filterable list whose tappable rows pass
 * number and name to the fax callback. boxErrorText builds the failure text, and formatBoxDate
 * turns the box's date text into the app's day-time format.
 */
package com.obbelia.frittenfax.ui

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obbelia.frittenfax.AppLanguage
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.BoxPinStore
import com.obbelia.frittenfax.data.CredentialStore
import com.obbelia.frittenfax.data.UserTextException
import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fax.AccountMode
import com.obbelia.frittenfax.fritzbox.CallEntry
import com.obbelia.frittenfax.fritzbox.Tr064Client

import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fixed pattern for the box's date text with a root locale, so parsing does not follow device
 * settings; "05.03.24 14:07" parses as 5 March 2024, 14:07, since a two-digit year is read from
 * base 2000.
 */
private val BOX_DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yy HH:mm", Locale.ROOT)

/**
 * The box's call journal, fetched over TR-064 when the screen opens and again
 * whenever the refresh button is pressed. In demo mode the demo calls are shown.
 *
 * Tapping an entry that has a number hands its number and name to [onFaxTo].
 */
@Composable
fun CallsScreen(
    onClose: () -> Unit,
    onFaxTo: (number: String, name: String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // This application context is the one handed to the stores, the client, the demo language
    // lookup and the date formatting.
    val context = LocalContext.current.applicationContext

    // Null means a load is in progress, and the view below shows the spinner for it.
    var calls by remember { mutableStateOf<List<CallEntry>?>(null) }
    // A non-null error wins over any list in the view below.
    var error by remember { mutableStateOf<String?>(null) }
    // Only the filter survives recreation; the list and error start empty and are loaded again.
    var onlyFax by rememberSaveable { mutableStateOf(false) }
    // Serves only as the effect key: each increment cancels a running load and starts a new one.
    var reload by remember { mutableIntStateOf(0) }

    // Resolved here because stringResource is composable and cannot be called inside the effect.
    val general = stringResource(R.string.calls_error)
    LaunchedEffect(reload) {
        // Both are reset so a reload shows the spinner instead of the old list or error.
        calls = null
        error = null
        val result =
            withContext(Dispatchers.IO) {
                // Any exception, including the UserTextExceptions below, becomes a failed Result
                // that is handled after leaving the IO dispatcher.
                runCatching {
                    val credentials =
                        CredentialStore(context).load()
                            ?: throw UserTextException(R.string.calls_err_not_signed_in, message = "not signed in")
                    // The SIP-only check runs before the demo check, so a SIP-only demo account
                    // also gets this error.
                    if (AccountMode.isSipOnly(credentials)) {
                        throw UserTextException(R.string.calls_sip_only, message = "sip only")
                    }
                    if (DemoMode.isDemo(credentials)) {
                        DemoMode.calls(language = AppLanguage.effective(context))
                    } else {
                        val pins = BoxPinStore(context)
                        // The client starts with the PIN stored for this host, if there is one.
                        val client = Tr064Client(credentials, pins.load(credentials.host))
                        val list = client.callList(100)
                        // Keep a PIN the client learned while talking to the box.
                        client.learnedPin?.let { pins.save(credentials.host, it) }
                        list
                    }
                }
            }
        // State is written here, after withContext returns, not from inside the IO block.
        result
            .onSuccess { calls = it }
            .onFailure { error = boxErrorText(context, general, it) }
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenTopBar(
            title = stringResource(R.string.calls_title),
            onClose = onClose,
        )

        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Toggling only changes onlyFax; the loaded list is filtered again below without a
            // reload.
            FaxFilterChip(
                onlyFax,
                { onlyFax = !onlyFax },
                { Text(stringResource(R.string.calls_only_fax)) },
            )
            Spacer(Modifier.weight(1f))
            IconButton(onClick = { reload += 1 }) {
                Icon(Icons.Filled.Refresh, contentDescription = stringResource(R.string.calls_reload))
            }
        }

        // Copied into locals so the checks below can smart-cast the delegated state.
        val loadError = error
        val all = calls
        // Order matters: an error is shown even if a list exists, and the spinner only when there
        // is neither.
        when {
            loadError != null ->
                Text(
                    text = loadError,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(16.dp),
                )

            all == null ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator() }

            else -> {
                // With onlyFax false every entry passes; with it true only entries with
                // isFaxDevice remain.
                val shown = all.filter { !onlyFax || it.isFaxDevice }
                // This text covers both an empty journal and a filter that removes every entry.
                if (shown.isEmpty()) {
                    Text(
                        text = stringResource(R.string.calls_empty),
                        modifier = Modifier.padding(16.dp),
                    )
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Each row key joins id and date, so id "7" with date "05.03.24 14:07"
                        // gives "705.03.24 14:07".
                        items(
                            count = shown.size,
                            key = { i -> shown[i].let { "${it.id}${it.date}" } },
                        ) { i ->
                            val entry = shown[i]
                            val typeLabel =
                                stringResource(
                                    when (entry.type) {
                                        CallEntry.Type.INCOMING -> R.string.calls_incoming
                                        CallEntry.Type.OUTGOING -> R.string.calls_outgoing
                                        CallEntry.Type.MISSED -> R.string.calls_missed
                                        CallEntry.Type.REJECTED -> R.string.calls_rejected
                                        CallEntry.Type.OTHER -> R.string.calls_other
                                    },
                                )
                            // The headline falls back from name to number to a dash, and a row is
                            // only clickable when it has a number.
                            ListItem(
                                headlineContent = {
                                    Text(entry.name.ifBlank { entry.number.ifBlank { "—" } })
                                },
                                modifier =
                                    Modifier
                                        .clickable(
                                            enabled = entry.number.isNotBlank(),
                                            onClick = { onFaxTo(entry.number, entry.name) },
                                        ),
                                supportingContent = {
                                    Text(
                                        listOfNotNull(
                                            typeLabel,
                                            entry.number.takeIf {
                                                // The number goes into the second line only when a
                                                // name takes the headline; otherwise the number
                                                // already is the headline.
                                                entry.name.isNotBlank() && entry.number.isNotBlank()
                                            },
                                            entry.device.ifBlank { null },
                                            formatBoxDate(context, entry.date),
                                            entry.duration.ifBlank { null },
                                        ).joinToString(" · "),
                                    )
                                },
                            )
                            // A divider follows every row, including the last.
                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Puts the general load error above the specific one, except for certificate and
 * TLS errors, whose text is shown alone.
 */
private fun boxErrorText(
    context: Context,
    general: String,
    error: Throwable,
): String {
    // The specific text comes from errorText for any throwable.
    val specific = errorText(context, error)
    val alreadyExplained =
        error is UserTextException &&
            (error.resId == R.string.fx_calls_err_cert || error.resId == R.string.fx_calls_err_tls)
    // With general "A" and specific "B" the result is "A\nB"; certificate and TLS errors return
    // "B" alone.
    return if (alreadyExplained) specific else "$general\n$specific"
}

/**
 * The box writes its own date format, not ISO, so it is parsed and formatted like
 * other dates; if it can't be parsed, the raw text is shown.
 */
internal fun formatBoxDate(
    context: Context,
    raw: String,
): String =
    runCatching {
        // The input is trimmed before parsing, but on any failure getOrElse returns the raw text
        // untrimmed.
        val local = LocalDateTime.parse(raw.trim(), BOX_DATE)
        // The box time has no zone, so it is read in the device's default zone to get epoch
        // milliseconds.
        formatDayTime(context, local.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
    }.getOrElse { raw }
