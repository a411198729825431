/*
 * Holds one fixed composable lambda with a RowScope receiver that shows a single Text from a
 * string resource. It is created once under a constant key and shared through an object, so
 * callers get the same instance on every recomposition.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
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
internal object `ComposableSingletons$TroubleBannerKt` {
  internal val `lambda$_1342388194`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = -1342388194,
  ) { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C50@2832L39,50@2827L45:TroubleBanner.kt#rfi4b5")
    // A masked value of 0b10000 lets the composer skip. For example, changed = 0b10000 skips,
    // while 0b10001 or 0b00000 runs the body.
    if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1342388194, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$TroubleBannerKt.lambda\$-1342388194.<anonymous> (TroubleBanner.kt:50)")
      }
      // The label is read from the string resources for the current configuration, so it follows
      // the device language.
      Text(
          text = stringResource(
              id = R.string.phone_open_vpn,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>
}
