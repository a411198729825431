/*
 * Provides two fixed composable lambdas for the in-call screen. One is a caller avatar that
 * centers a 48 dp person icon tinted with the theme's onPrimaryContainer color. The other is
 * row-scoped text showing the close string. Both are created once and reused, so the screen gets
 * the same instances on every composition.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

// Shared, capture-free composable lambdas used by the in-call screen.
internal object `ComposableSingletons$InCallScreenKt` {
    // Centered person icon shown as the caller avatar.
    val `lambda$1548562570`: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // Unlike the guide screen's close icon, this passes null where a string goes. The
            // fixed 48 dp size sets the icon's bounds, which the centering Box wraps.
            AppIcon(
                AppIcons.person,
                null,
                Modifier.size(48.dp),
                MaterialTheme.colorScheme.onPrimaryContainer
            )
        }
    }

    /**
     * This is row-scoped, so it can serve as button content. It uses the same close string as the
     * guide screen's close icon.
     */
    val `lambda$_429435268`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.close))
    }
}
