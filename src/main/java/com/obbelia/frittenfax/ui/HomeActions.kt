package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.fritzbox.FaxFile

/**
 * Aktions-Callbacks der Startansicht. Jede Aktion ist ohne Angabe ein No-op.
 */
data class HomeActions(
    val onRefresh: () -> Unit = {},
    val onCheckBox: () -> Unit = {},
    val onRetry: () -> Unit = {},
    val onOpenFax: (FaxFile) -> Unit = {},
    val onSend: (SendStart) -> Unit = {},
    val onSettings: () -> Unit = {},
    val onInbox: () -> Unit = {},
    val onSent: () -> Unit = {},
    val onCancelJob: (String) -> Unit = {},
    val onCapiHelp: () -> Unit = {},
    val onSendFirst: () -> Unit = {},
    val onTestFax: () -> Unit = {},
    val onMail: () -> Unit = {},
    val onMailLog: () -> Unit = {},
)
