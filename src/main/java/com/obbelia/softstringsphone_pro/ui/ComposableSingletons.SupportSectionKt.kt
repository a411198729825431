/*
 * Holds five fixed composable lambdas, each created once with composableLambdaInstance under a
 * constant key and shared through an object. Three take only a Composer and a change bitmask: one
 * emits nothing, one shows a Text, and one shows a CircularProgressIndicator. Two take a RowScope
 * receiver and each show one Text. Every body follows the same sequence: source information, a
 * run-or-skip decision from the change bits, guarded trace events, and then its content.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource

import com.obbelia.softstringsphone_pro.R

@Suppress("ktlint")
internal object `ComposableSingletons$SupportSectionKt` {
  internal val `lambda$_1644294454`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = -1644294454,
  ) { composer: Composer, changed: Int ->
    sourceInformation(composer, "C:SupportSection.kt#rfi4b5")
    // The low two bits of changed masked to 0b10 mean the composer may skip. For example, changed
    // = 0b10 gives false, while 0b00 or 0b11 gives true and the body runs.
    if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1644294454, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SupportSectionKt.lambda\$-1644294454.<anonymous> (SupportSection.kt:107)")
      }
      // The body emits no UI. When it runs, only the trace bracketing executes, so the slot it
      // fills stays empty.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  internal val `lambda$465402438`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = 465402438,
  ) { composer: Composer, changed: Int ->
    sourceInformation(composer, "C105@4955L41,105@4950L47:SupportSection.kt#rfi4b5")
    // Same two-bit rule as above: only a masked value of 0b10 allows skipping the Text.
    if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(465402438, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SupportSectionKt.lambda\$465402438.<anonymous> (SupportSection.kt:105)")
      }
      // The label comes from the string resources for the current configuration, not from a fixed
      // string.
      Text(
          text = stringResource(
              id = R.string.support_diagnose,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  internal val `lambda$2066568485`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = 2066568485,
  ) { composer: Composer, changed: Int ->
    sourceInformation(composer, "C106@5022L27:SupportSection.kt#rfi4b5")
    if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(2066568485, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SupportSectionKt.lambda\$2066568485.<anonymous> (SupportSection.kt:106)")
      }
      // Called with no arguments, the indicator spins continuously instead of showing a fraction
      // of progress.
      CircularProgressIndicator()
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Skipping keeps the indicator already in the composition rather than creating a new one.
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  internal val `lambda$279324614`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = 279324614,
  ) { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C158@7504L38,158@7499L44:SupportSection.kt#rfi4b5")
    // With the RowScope argument the mask is 0b10001. changed = 0b10000 masks to 0b10000, so the
    // body may be skipped. 0b10001 masks to itself, which differs, so the body runs.
    if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(279324614, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SupportSectionKt.lambda\$279324614.<anonymous> (SupportSection.kt:158)")
      }
      Text(
          text = stringResource(
              id = R.string.support_share,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$_1508545208`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = -1508545208,
  ) { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C159@7614L31,159@7609L37:SupportSection.kt#rfi4b5")
    // Same row rule as the share label: only a masked 0b10000 lets the composer skip.
    if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1508545208, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SupportSectionKt.lambda\$-1508545208.<anonymous> (SupportSection.kt:159)")
      }
      Text(
          text = stringResource(
              id = R.string.cancel,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // On a skip, the cancel label emitted earlier stays in place.
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>
}
