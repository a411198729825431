/*
 * Stores four composable label blocks as object properties, all with a RowScope receiver so they
 * fit row-scoped content slots. The clear, save-and-use and cancel blocks show localized strings,
 * while the remaining block shows a fixed glyph.
 */
@file:Suppress("ktlint:standard:backing-property-naming")

package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R

object `ComposableSingletons$SignatureDialogKt` {
    internal val `lambda$1836906024`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(stringResource(R.string.sig_clear))
      }
    internal val `lambda$-919384229`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(stringResource(R.string.sig_save_use))
      }
    /**
     * Shows a literal character instead of a string resource, so it is not localized. Its color
     * and style are read from the current MaterialTheme when it composes.
     */
    internal val `lambda$-1592736516`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(
          "×",
          color = MaterialTheme.colorScheme.onSurface,
          style = MaterialTheme.typography.labelLarge,
        )
      }
    internal val `lambda$-2119359585`: @Composable RowScope.() -> Unit =
      @Composable {
        Text(stringResource(R.string.fx_cancel))
      }
}
