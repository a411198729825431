/*
 * Supplies seven shared composable lambdas that each render one localized label inside a
 * row-scoped slot. The object initializes them once, so every caller reuses the same instances.
 * Six set semibold weight, and only the forward-hint label keeps the default weight.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.obbelia.frittenfax.R

object `ComposableSingletons$MailOutboxScreenKt` {
  /**
   * stringResource is resolved on each composition, so the label follows the current locale
   * configuration.
   */
  internal val `lambda$_730943614`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.mail_home_new), fontWeight = FontWeight.SemiBold)
  }

  internal val `lambda$_1626986638`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.mail_log_delete), fontWeight = FontWeight.SemiBold)
  }

  internal val `lambda$_1004758796`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.mail_setup), fontWeight = FontWeight.SemiBold)
  }

  /**
   * This is the only label here without an explicit weight, so it takes whatever weight the
   * surrounding text style provides.
   */
  internal val `lambda$_2024785493`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.mail_forward_hint_no))
  }

  internal val `lambda$1530988782`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.mail_home_log), fontWeight = FontWeight.SemiBold)
  }

  internal val `lambda$203718068`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.mail_log_retry), fontWeight = FontWeight.SemiBold)
  }

  internal val `lambda$389149451`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(id = R.string.mail_log_open), fontWeight = FontWeight.SemiBold)
  }
}
