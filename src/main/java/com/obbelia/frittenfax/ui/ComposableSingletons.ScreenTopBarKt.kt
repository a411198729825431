package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obbelia.frittenfax.R

/** Shared composable lambdas used by the screen top bar. */
internal object `ComposableSingletons$ScreenTopBarKt` {
  /**
   * A single shared instance, so every top bar passes the same close label lambda.
   */
  internal val `lambda$219453127`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.fx_close))
  }

  // Empty default for the optional end actions.
  internal val `lambda$1233785784`: @Composable RowScope.() -> Unit = {
  }
}
