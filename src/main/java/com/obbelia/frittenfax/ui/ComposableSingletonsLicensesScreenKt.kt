/*
 * Holds two fixed composable lambdas that each draw one localized string with Text, for row-scoped
 * content slots. Because they are object vals, each lambda is created once and then shared.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R

object `ComposableSingletons$LicensesScreenKt` {
  internal val `lambda$_676694760`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.fx_ok))
  }

  internal val `lambda$_1106353066`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.lic_open_link))
  }
}
