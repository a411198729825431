/*
 * Keeps one shared instance of each small composable block that the top bar and recipient screen
 * use as slot content, so recomposition reuses the same object rather than building a new one.
 * Each private field wraps its block with composableLambdaInstance, which gives it a fixed integer
 * key and marks it untracked. Each object creates its fields once, on first access.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.theme.FaxIcons

/**
 * Its one getter always returns the same empty block, for a RowScope slot that must be filled but
 * should show nothing.
 */
object `ComposableSingletons$ScreenTopBarKt` {
  // Top bar slot that draws nothing.
  private val emptyTopBarContent: @Composable RowScope.() -> Unit = composableLambdaInstance(1233785784, false, @Composable fun RowScope.() {
  }) as @Composable RowScope.() -> Unit

  internal val `lambda$1233785784`: @Composable RowScope.() -> Unit
    get() = emptyTopBarContent
}

object `ComposableSingletons$RecipientScreenKt` {
  /**
   * These labels take RowScope receivers so they can fill a button's content slot. Each one reads
   * its text through stringResource at composition time.
   */
  private val importButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(-520721519, false, @Composable fun RowScope.() {
    Text(stringResource(R.string.rec_import))
  }) as @Composable RowScope.() -> Unit

  private val exportButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(-306904376, false, @Composable fun RowScope.() {
    Text(stringResource(R.string.rec_export))
  }) as @Composable RowScope.() -> Unit

  private val allowContactsButtonLabel: @Composable RowScope.() -> Unit = composableLambdaInstance(-914827509, false, @Composable fun RowScope.() {
    Text(stringResource(R.string.rec_contacts_allow))
  }) as @Composable RowScope.() -> Unit

  private val searchLabel: @Composable () -> Unit = composableLambdaInstance(-1821560662, false, @Composable fun() {
    Text(stringResource(R.string.rec_search))
  }) as @Composable () -> Unit

  /**
   * Shows the same rec_search text as searchLabel, but it is a separate instance with its own key.
   */
  private val secondSearchLabel: @Composable () -> Unit = composableLambdaInstance(1803712034, false, @Composable fun() {
    Text(stringResource(R.string.rec_search))
  }) as @Composable () -> Unit

  /**
   * The primary tint is read from MaterialTheme at composition, so it follows the active color
   * scheme.
   */
  private val chosenIcon: @Composable () -> Unit = composableLambdaInstance(-767378267, false, @Composable fun() {
    FaxIcon(FaxIcons.Check, contentDescription = stringResource(R.string.rec_chosen), tint = MaterialTheme.colorScheme.primary)
  }) as @Composable () -> Unit

  /**
   * Each getter returns the field built with the key whose digits appear in its name, the same
   * instance on every call.
   */
  internal val `lambda$_1821560662`: @Composable () -> Unit
    get() = searchLabel

  internal val `lambda$_306904376`: @Composable RowScope.() -> Unit
    get() = exportButtonLabel

  internal val `lambda$_520721519`: @Composable RowScope.() -> Unit
    get() = importButtonLabel

  internal val `lambda$_767378267`: @Composable () -> Unit
    get() = chosenIcon

  internal val `lambda$_914827509`: @Composable RowScope.() -> Unit
    get() = allowContactsButtonLabel

  internal val `lambda$1803712034`: @Composable () -> Unit
    get() = secondSearchLabel
}
