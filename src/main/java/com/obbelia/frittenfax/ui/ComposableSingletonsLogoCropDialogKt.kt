/*
 * Keeps five prebuilt composable lambdas that each show one localized label. Four take a RowScope
 * receiver for row-scoped slots, while the title lambda takes no receiver.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R

object `ComposableSingletons$LogoCropDialogKt` {
  /**
   * This is a plain lambda with no receiver, so it fits a slot that is not row-scoped, unlike the
   * four below.
   */
  internal val `lambda$_1606367348`: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.logo_crop_title))
  }

  internal val `lambda$_358612257`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.logo_crop_rotate))
  }

  internal val `lambda$555915656`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.logo_crop_all))
  }

  internal val `lambda$_1301864781`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.logo_crop_use))
  }

  internal val `lambda$_1731523087`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.fx_cancel))
  }
}
