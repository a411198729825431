package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** The four areas of the app's home. */
enum class AgentArea { PHONE, PDF, FAX, ASSISTANT }

/** The order of the areas in the navigation bar. */
private val AREAS = listOf(AgentArea.PHONE, AgentArea.FAX, AgentArea.PDF, AgentArea.ASSISTANT)

private fun AgentArea.label(): Int = when (this) {
    AgentArea.PHONE -> R.string.phone_title
    AgentArea.FAX -> R.string.section_fax
    AgentArea.PDF -> R.string.pdf_title
    AgentArea.ASSISTANT -> R.string.assist_title
}

private fun AgentArea.icon(): ImageVector = when (this) {
    AgentArea.PHONE -> AppIcons.phone
    AgentArea.FAX -> AppIcons.fax
    AgentArea.PDF -> AppIcons.pdf
    AgentArea.ASSISTANT -> AppIcons.autoAwesome
}

/**
 * The home: a top bar with the area's title, the language choice and the settings button, the
 * call-readiness banner below it, the chosen area's screen, and the bar to switch areas. Without
 * [bars] (an area shows a view of its own without tabs) only the area's screen shows.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppFrame(
    area: AgentArea,
    onArea: (AgentArea) -> Unit,
    onOpenSettings: () -> Unit,
    bars: Boolean = true,
    content: @Composable (AgentArea) -> Unit,
) {
    Scaffold(
        topBar = {
            if (bars) TopAppBar(
                title = { HeaderTitle(stringResource(area.label())) },
                actions = {
                    LanguageToggle()
                    IconButton(onClick = onOpenSettings) {
                        AppIcon(AppIcons.settings, stringResource(R.string.settings_title))
                    }
                },
            )
        },
        bottomBar = {
            if (bars) NavigationBar {
                AREAS.forEach { a ->
                    NavigationBarItem(
                        selected = a == area,
                        onClick = { onArea(a) },
                        icon = { AppIcon(a.icon(), null) },
                        label = { Text(stringResource(a.label()), maxLines = 1) },
                    )
                }
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            if (bars) TroubleBanner(onOpenSettings)
            Box(Modifier.fillMaxWidth().weight(1f)) { content(area) }
        }
    }
}
