/*
 * Holds five fixed pieces of composable UI, each a single Text showing one string resource. Each
 * is created once with composableLambdaInstance under a constant key and kept in an object, so
 * every caller gets the same lambda instance rather than a new one on each recomposition. The
 * first two take only a Composer and a change bitmask, and the last three also take a RowScope
 * receiver. Each body runs in the same order: record source information, decide whether to run or
 * skip, bracket the work with trace events, then emit its Text.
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
internal object `ComposableSingletons$SetupScreenKt` {
  /**
   * With tracked = false and a key that never changes, the same object is handed to every caller.
   * The cast only narrows the declared type to the plain function signature.
   */
  internal val `lambda$_1911398772`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = -1911398772,
  ) { composer: Composer, changed: Int ->
    sourceInformation(composer, "C109@5886L33,109@5881L39:SetupScreen.kt#rfi4b5")
    // The low two bits of changed decide whether to run. With changed = 0b10 the masked value
    // equals 0b10, so the first argument is false and the composer may skip. With changed = 0b00
    // or 0b11 it is true and the body runs. Bit 0 is also passed on separately as the second
    // argument.
    if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
      // The start and end trace calls are each guarded by the same check, which keeps tracing cost
      // out of normal runs.
      if (isTraceInProgress()) {
        traceEventStart(-1911398772, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SetupScreenKt.lambda\$-1911398772.<anonymous> (SetupScreen.kt:109)")
      }
      // stringResource reads the text from the app's resources for the current configuration, so
      // the label follows the device language rather than being fixed.
      Text(
          text = stringResource(
              id = R.string.box_host,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // When skipping, the composer jumps over this group's stored content and keeps the Text it
      // emitted before.
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  internal val `lambda$_253288573`: Function2<Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = -253288573,
  ) { composer: Composer, changed: Int ->
    sourceInformation(composer, "C116@6315L33,116@6310L39:SetupScreen.kt#rfi4b5")
    // The gate works the same as in the first lambda; only the key and the resource differ.
    if (composer.shouldExecute(changed and 0b11 != 0b10, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(-253288573, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SetupScreenKt.lambda\$-253288573.<anonymous> (SetupScreen.kt:116)")
      }
      Text(
          text = stringResource(
              id = R.string.box_user,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>

  /**
   * The RowScope receiver lets this lambda fill a slot whose content is laid out in a row, and the
   * Text is placed in that row.
   */
  internal val `lambda$567281128`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = 567281128,
  ) { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C143@7606L38,143@7601L44:SetupScreen.kt#rfi4b5")
    // With the extra RowScope argument the mask widens to 0b10001. changed = 0b10000 masks to
    // 0b10000, giving false, so the body may be skipped. 0b10001 or 0b00000 give true, so it runs.
    if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(567281128, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SetupScreenKt.lambda\$567281128.<anonymous> (SetupScreen.kt:143)")
      }
      Text(
          text = stringResource(
              id = R.string.setup_connect,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$_1356224732`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = -1356224732,
  ) { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C147@7950L42,147@7945L48:SetupScreen.kt#rfi4b5")
    // Same skip rule as the row lambda above; a skip leaves the previously shown label in place.
    if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1356224732, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SetupScreenKt.lambda\$-1356224732.<anonymous> (SetupScreen.kt:147)")
      }
      Text(
          text = stringResource(
              id = R.string.setup_save_anyway,
          ),
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$_1593797679`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
      tracked = false,
      key = -1593797679,
  ) { rowScope: RowScope, composer: Composer, changed: Int ->
    sourceInformation(composer, "C151@8182L39,151@8177L45:SetupScreen.kt#rfi4b5")
    // Again only 0b10000 after masking allows a skip.
    if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 0b1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1593797679, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$SetupScreenKt.lambda\$-1593797679.<anonymous> (SetupScreen.kt:151)")
      }
      Text(
          text = stringResource(
              id = R.string.setup_sip_only,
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
