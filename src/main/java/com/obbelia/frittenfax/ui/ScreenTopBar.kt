/*
 * Builds the shared screen header: a top app bar with the title, a close button in the navigation
 * slot and caller-supplied actions at the end.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenTopBar(
    title: String,
    onClose: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Zero window insets mean the bar adds no status-bar padding of its own, so the enclosing
    // layout has to handle insets.
    TopAppBar(
        title = {
            HeaderTitle(
                text = title,
                modifier = Modifier.padding(start = 8.dp)
            )
        },
        navigationIcon = {
            HeaderButton(
                text = stringResource(R.string.fx_close),
                onClick = onClose,
                modifier = Modifier.padding(start = 8.dp)
            )
        },
        actions = actions,
        windowInsets = WindowInsets(0, 0, 0, 0)
    )
}
