/*
 * Stores four composable text blocks as object properties, created once. Three take no receiver
 * and show the host, password and user strings. The fourth shows the connect string.
 */
@file:Suppress("ktlint:standard:backing-property-naming")

package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R

object `ComposableSingletons$SetupScreenKt` {
    internal val `lambda$-1715811391`: @Composable () -> Unit =
      @Composable {
        Text(stringResource(R.string.setup_host))
      }
    internal val `lambda$-505031095`: @Composable () -> Unit =
      @Composable {
        Text(stringResource(R.string.setup_password))
      }
    internal val `lambda$-199396566`: @Composable () -> Unit =
      @Composable {
        Text(stringResource(R.string.setup_user))
      }
    /**
     * Unlike the three above, this block has a RowScope receiver, so it can only be passed to a
     * row-scoped content slot.
     */
    internal val `lambda$-1730614179`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(stringResource(R.string.fx_setup_connect))
      }
}
