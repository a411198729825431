package com.obbelia.frittenfax.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SegmentedButtonColors
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Filter chip using the theme's colours for the selected state. When selected
 * and no [leadingIcon] is given, a default leading icon is shown.
 */
@Composable
fun FaxFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: @Composable (() -> Unit)? = null,
    labelColor: Color = Color.Unspecified,
) {
    // Only the selected-state colours are themed here. Unselected colours other than the label
    // come from filterChipColors' defaults.
    FilterChip(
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
        colors = FilterChipDefaults.filterChipColors(
            labelColor = labelColor,
            selectedContainerColor = MaterialTheme.colorScheme.primary,
            selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
            selectedLeadingIconColor = MaterialTheme.colorScheme.onPrimary,
            selectedTrailingIconColor = MaterialTheme.colorScheme.onPrimary,
        ),
    )
}

/** Segmented button colours taken from the theme's colour scheme. */
@Composable
fun faxSegmentedButtonColors(): SegmentedButtonColors = SegmentedButtonDefaults.colors(
    activeContainerColor = MaterialTheme.colorScheme.primary,
    activeContentColor = MaterialTheme.colorScheme.onPrimary,
    activeBorderColor = MaterialTheme.colorScheme.primary,
)
