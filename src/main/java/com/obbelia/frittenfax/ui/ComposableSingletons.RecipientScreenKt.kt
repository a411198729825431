/*
 * Holds the recipient screen's fixed composable content as stored values, so each access returns
 * the same lambda instance. Four are text labels read from string resources. The fifth draws a
 * check icon.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.theme.FaxIcons

/** Shared composable lambdas used by the recipient screen. */
internal object `ComposableSingletons$RecipientScreenKt` {
  internal val `lambda$1205459690`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.rec_contacts_allow))
  }

  /**
   * Unlike the text lambdas, this one takes no RowScope receiver, so it fits a plain composable
   * slot. Its tint is read from the current MaterialTheme color scheme when it composes.
   */
  internal val `lambda$-767378267`: @Composable () -> Unit = {
    FaxIcon(
        imageVector = FaxIcons.Check,
        contentDescription = stringResource(R.string.rec_chosen),
        tint = MaterialTheme.colorScheme.primary
    )
  }

  internal val `lambda$-520721519`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.rec_import))
  }

  internal val `lambda$-306904376`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.rec_export))
  }

  internal val `lambda$298726537`: @Composable () -> Unit = {
    Text(stringResource(R.string.rec_search))
  }
}
