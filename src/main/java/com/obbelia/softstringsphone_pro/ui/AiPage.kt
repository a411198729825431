/*
 * Shows the on-device model's card with its status collected from the LocalAi instance; the
 * download, cancel and restart handlers are remembered per instance, so recomposition keeps the
 * same objects.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.obbelia.softstringsphone_pro.ai.LocalAi

/** The settings' AI page: the on-device model's card (download, progress, verify, load, restart, cancel, delete). */
@Composable
fun AiPage() {
    val context = LocalContext.current
    val ai = remember { LocalAi.get(context) }
    val status by ai.status.collectAsState()
    AiCard(
        status,
        onDownload = remember(ai) { LocalAiDownload(ai) },
        onCancel = remember(ai) { LocalAiCancelDownload(ai) },
        onRestart = remember(ai) { LocalAiRestart(ai) },
        onDelete = ai::delete,
        onHide = null,
    )
}
