/*
 * Holds one composable lambda, stored once in an object, that draws the check icon at the filter
 * chip's standard icon size.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.obbelia.frittenfax.ui.theme.FaxIcons

internal object `ComposableSingletons$FaxChipsKt` {

    /**
     * The null contentDescription means accessibility services skip this icon, so it acts only as
     * a decorative mark.
     */
    val `lambda$-1333748096`: @Composable () -> Unit = {
        FaxIcon(
            icon = FaxIcons.check,
            contentDescription = null,
            modifier = Modifier.size(FilterChipDefaults.IconSize),
        )
    }
}
