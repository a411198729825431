/*
 * Wraps the Material 3 filter chip so that every chip in the app shares one look when selected.
 * Callers pass selection state, click handling and a label. The chip supplies a default check mark
 * and the secondary-container colors.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Filter chip with the app's selected colors; shows a check mark when selected and no leading icon is given. */
@Composable
fun AppFilterChip(
    selected: Boolean,
    onClick: () -> Unit,
    label: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null,
) {
    // A leading icon from the caller always wins. Otherwise a 16dp check shows only while the chip
    // is selected, and an unselected chip gets no icon. Only the selected colors are overridden,
    // so the unselected and disabled colors keep the library defaults.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = label,
        enabled = enabled,
        leadingIcon = leadingIcon ?: if (selected) { { Icon(Icons.Filled.Check, null, Modifier.size(16.dp)) } } else null,
        modifier = modifier,
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = MaterialTheme.colorScheme.secondaryContainer,
            selectedLabelColor = MaterialTheme.colorScheme.onSecondaryContainer,
            selectedLeadingIconColor = MaterialTheme.colorScheme.onSecondaryContainer,
            selectedTrailingIconColor = MaterialTheme.colorScheme.onSecondaryContainer,
        ),
    )
}
