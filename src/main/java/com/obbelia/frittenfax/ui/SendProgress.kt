package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.JobState
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.send.JobTexts
import com.obbelia.frittenfax.ui.theme.DarkSuccess
import com.obbelia.frittenfax.ui.theme.DarkSuccessContainer
import com.obbelia.frittenfax.ui.theme.LightSuccess
import com.obbelia.frittenfax.ui.theme.LightSuccessContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Success green and its track colour for the progress bar, picked for a dark or light
 * colour scheme.
 */
@Composable
private fun green(): Pair<Color, Color> {
    // The dark palette is chosen from the scheme's background brightness rather than a system
    // flag, so a dark custom scheme still gets the dark greens.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    return if (isDark) DarkSuccess to DarkSuccessContainer else LightSuccess to LightSuccessContainer
}

/**
 * Green progress bar for a transmission: determinate while a fraction is known,
 * indeterminate otherwise.
 */
@Composable
fun SendProgressBar(progress: SendProgress, modifier: Modifier = Modifier) {
    val (color, track) = green()
    val fraction = progress.fraction
    // A null fraction falls through to the indeterminate, animated bar.
    if (fraction != null) {
        LinearProgressIndicator(
            progress = { fraction },
            modifier = modifier.fillMaxWidth(),
            color = color,
            trackColor = track,
        )
    } else {
        LinearProgressIndicator(
            modifier = modifier.fillMaxWidth(),
            color = color,
            trackColor = track,
        )
    }
}

/**
 * Strip shown while one job is SENDING: "Sending to … · page N of M" + the progress bar;
 * tapping calls [onClick]. Renders nothing when idle.
 */
@Composable
fun FaxSendingStrip(onClick: () -> Unit, modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    // Re-read on every outbox change: the strip appears when a job starts sending and
    // vanishes when no job is sending any more.
    val changes = Outbox.changes.collectAsState().value
    var job by remember { mutableStateOf<FaxJob?>(null) }
    // Keyed on the change value, so each new outbox change cancels a read still running and starts
    // a fresh one.
    LaunchedEffect(changes) {
        job = withContext(Dispatchers.IO) {
            // The outbox is read on the IO dispatcher to keep it off the main thread; if several
            // jobs are SENDING, only the first one listed is shown.
            Outbox(ctx).all().firstOrNull { it.state == JobState.SENDING }
        }
    }
    // The job starts out null, so the strip renders nothing until the first read finishes, and
    // again once no job is SENDING.
    val current = job ?: return
    val progress = SendProgress.of(current)
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.primaryContainer,
    ) {
        // Header line + bar.
        Column(
            Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .semantics { role = Role.Button },
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Weight 1 lets the recipient take the leftover width and shrink to an ellipsis,
                // so the page label keeps its full width.
                Text(
                    text = stringResource(R.string.sending_to, recipientLabel(current)),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge,
                )
                // Without a known page number the "page N of M" label is left out and only the
                // header and bar remain.
                progress.page?.let {
                    Text(
                        text = stringResource(R.string.sending_page, it, progress.total),
                        modifier = Modifier.padding(start = 8.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            SendProgressBar(progress)
        }
    }
}

/**
 * Progress of a job that is SENDING: the share of pages sent, the page now on the line and the
 * total. While the call is still being set up (no page count in its status line yet), [fraction]
 * and [page] are null.
 */
class SendProgress(val fraction: Float?, val page: Int?, val total: Int) {
    companion object {
        fun of(job: FaxJob): SendProgress {
            val total = job.pages.coerceAtLeast(1)
            val sent = JobTexts.sentPages(job.message)?.coerceIn(0, total)
                ?: return SendProgress(null, null, total)
            return SendProgress(sent.toFloat() / total, (sent + 1).coerceAtMost(total), total)
        }
    }
}
