/*
 * Holds each label and button text of the SIP fax section as one composable lambda, created once
 * with the object, so callers can pass the same instance on every recomposition instead of
 * building a new lambda each time. Each lambda reads its string resource only when it is composed,
 * so the text follows the resources active at that moment.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obbelia.frittenfax.R

/** Cached composable lambdas for the field labels and button texts of the SIP fax section. */
internal object ComposableSingletonsSipFaxSectionKt {
  internal val serverLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.sipfax_server))
  }

  internal val userLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.sipfax_user))
  }

  internal val authUserLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.sipfax_auth_user))
  }

  internal val proxyLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.sipfax_proxy))
  }

  internal val ringLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.sipfax_ring))
  }

  internal val ringHintLabel: @Composable () -> Unit = {
    Text(stringResource(R.string.sipfax_ring_hint))
  }

  /**
   * The button contents take RowScope as receiver because that is the content slot type Material3
   * buttons expect.
   */
  internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.fx_settings_save))
  }

  internal val checkButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sipfax_check))
  }

  internal val guideButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.sipfax_guide_title))
  }
}
