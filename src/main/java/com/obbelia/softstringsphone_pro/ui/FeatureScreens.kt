package com.obbelia.softstringsphone_pro.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** The settings' feature subpages, each with its title and one-line summary. */
enum class FeaturePage(val title: Int, val sub: Int) {
    BOX(R.string.page_box, R.string.page_box_sub),
    PC(R.string.page_pc, R.string.page_pc_sub),
    SCREENING(R.string.page_screening, R.string.page_screening_sub),
    AUDIO(R.string.page_audio, R.string.page_audio_sub),
    AI(R.string.page_ai, R.string.page_ai_sub),
    INTERFACES(R.string.page_interfaces, R.string.page_interfaces_sub),
}

/** One row per feature subpage; a tap opens it. */
@Composable
fun FeaturePageLinks(onOpen: (FeaturePage) -> Unit) {
    FeaturePage.entries.forEach { page ->
        Row(
            Modifier.fillMaxWidth().clickable { onOpen(page) }.padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(stringResource(page.title), style = MaterialTheme.typography.bodyLarge)
                HintText(stringResource(page.sub))
            }
            AppIcon(AppIcons.chevronRight, null)
        }
    }
}

/**
 * A feature subpage in place of the settings: its title with the way back, its summary, and the
 * page's own settings. Changes go to [onApply] at once; [onOpen] switches to another subpage.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FeaturePageScreen(
    page: FeaturePage,
    initial: Settings,
    onApply: (Settings) -> Unit,
    onBack: () -> Unit,
    onOpen: (FeaturePage) -> Unit,
) {
    BackHandler(onBack = onBack)
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { HeaderTitle(stringResource(page.title)) },
            navigationIcon = {
                IconButton(onClick = onBack) { AppIcon(AppIcons.ArrowBack, stringResource(R.string.back)) }
            },
        )
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            HintText(stringResource(page.sub))
            // The pages' own screens (PcPage, box provisioning, screening, audio, AI, interfaces)
            // join here as they come into the build; each gets initial, onApply and onOpen.
            when (page) {
                FeaturePage.BOX -> BoxPage(initial, onApply)
                FeaturePage.PC -> PcPage(initial, onApply) { onOpen(FeaturePage.BOX) }
                FeaturePage.INTERFACES -> InterfacesPage()
                FeaturePage.SCREENING -> ScreeningPage()
                FeaturePage.AUDIO -> AudioPage()
                FeaturePage.AI -> AiPage()
                else -> {}
            }
        }
    }
}
