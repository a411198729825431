package com.obbelia.frittenfax.ui

import androidx.compose.material3.g0
import androidx.compose.material3.w
import androidx.compose.material3.x0
import androidx.compose.material3.y0
import androidx.compose.runtime.b as Composable
import androidx.compose.ui.graphics.k
import androidx.compose.ui.h

/**
 * Filter chip using the theme's colours for the selected state. When selected
 * and no [leadingIcon] is given, a default leading icon is shown.
 */
@Composable
fun FaxFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: h = h,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    labelColor: k = k.d(),
) {
    // Only the selected-state colours are themed here. Unselected colours other than the label
    // come from w.a's defaults.
    androidx.compose.material3.e(
        selected = selected,
        onClick = onClick,
        label = label,
        modifier = modifier,
        enabled = enabled,
        leadingIcon = leadingIcon
                ?: if (selected) {
                    // A caller-supplied leadingIcon always takes precedence, even when unselected.
                    // This default is used only when selected and no icon was given.
                    `ComposableSingletons$FaxChipsKt`.`lambda$-1333748096`
                } else {
                    // An unselected chip without its own icon gets no leading icon.
                    null
                },
        colors = w.a(
            labelColor = labelColor,
            selectedContainerColor = g0.a().n(),
            selectedLabelColor = g0.a().f(),
            selectedLeadingIconColor = g0.a().f(),
            selectedTrailingIconColor = g0.a().f(),
        ),
    )
}

/** Segmented button colours taken from the theme's colour scheme. */
@Composable
fun faxSegmentedButtonColors(): x0 = y0.c(
    activeContainerColor = g0.a().n(),
    activeContentColor = g0.a().f(),
    activeBorderColor = g0.a().n(),
)
