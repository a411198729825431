/*
 * Holds the scan page dialog's fixed composable content as stored values: three RowScope labels in
 * white, and two plain labels for the photo and document filters.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.obbelia.frittenfax.R

/** Shared composable lambdas used by the scan page dialog. */
internal object `ComposableSingletons$ScanPageDialogKt` {
  /**
   * An explicit color overrides the content color that would otherwise come from the surrounding
   * slot.
   */
  internal val `lambda$-1901479362`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.fx_cancel), color = Color.White)
  }

  /**
   * With no RowScope receiver, this lambda fits slots typed as plain composable content.
   */
  internal val `lambda$1489027943`: @Composable () -> Unit = {
    Text(stringResource(R.string.scan_filter_photo))
  }

  internal val `lambda$1526473022`: @Composable () -> Unit = {
    Text(stringResource(R.string.scan_filter_document))
  }

  internal val `lambda$601255529`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.scan_more), color = Color.White)
  }

  internal val `lambda$697637888`: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.logo_crop_rotate), color = Color.White)
  }
}
