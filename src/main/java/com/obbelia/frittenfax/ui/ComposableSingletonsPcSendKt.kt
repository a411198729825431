/*
 * Keeps two composable lambdas for the PC send screen, built once through b.b and held as vals of
 * this object. Each takes only a composer and changed flags. It runs its body only when composer.C
 * allows it from those flags, and otherwise calls composer.z(). The body passes a string resource
 * to n1.b between h.h and h.g calls guarded by h.c().
 */
package com.obbelia.frittenfax.ui

import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.R

import kotlin.jvm.functions.Function2

/** Cached composable lambdas used by the PC send screen. */
internal object `ComposableSingletons$PcSendKt` {
  /**
   * Resolves send_route_box. The key 850080995 is used alike by b.b, h.h and the label string.
   */
  internal val `lambda$850080995`: Function2<g, Int, Unit> =
      b.b(850080995, false) { composer: g, changed: Int ->
        h.d(composer, "C50@2478L39,50@2473L45:PcSend.kt#uhkhtw")
        // For changed = 2, 2 and 3 gives 2, so the first argument is false. For changed = 6, 6 and
        // 3 also gives 2, so bits above the lowest two do not change the outcome.
        if (composer.C((changed and 3) != 2, changed and 1)) {
          if (h.c()) {
            h.h(
                850080995,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PcSendKt.lambda\$850080995.<anonymous> (PcSend.kt:50)",
            )
          }

          n1.b(
              androidx.compose.ui.res.b.d(R.string.send_route_box, composer, 0),
              null,
              0L,
              null,
              0L,
              null,
              null,
              null,
              0L,
              null,
              null,
              0L,
              0,
              false,
              0,
              0,
              null,
              null,
              composer,
              0,
              0,
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function2<g, Int, Unit>

  /**
   * Resolves send_to_pc_draft with the same constant arguments as the other lambda here, ending in
   * 0, 0 and 262142.
   */
  internal val `lambda$1379693716`: Function2<g, Int, Unit> =
      b.b(1379693716, false) { composer: g, changed: Int ->
        h.d(composer, "C70@3516L41,70@3511L47:PcSend.kt#uhkhtw")
        if (composer.C((changed and 3) != 2, changed and 1)) {
          if (h.c()) {
            h.h(
                1379693716,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PcSendKt.lambda\$1379693716.<anonymous> (PcSend.kt:70)",
            )
          }

          n1.b(
              androidx.compose.ui.res.b.d(R.string.send_to_pc_draft, composer, 0),
              null,
              0L,
              null,
              0L,
              null,
              null,
              null,
              0L,
              null,
              null,
              0L,
              0,
              false,
              0,
              0,
              null,
              null,
              composer,
              0,
              0,
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          // Only this branch runs when composer.C returns false, so the string resource is not
          // looked up on that path.
          composer.z()
        }
      } as Function2<g, Int, Unit>
}
