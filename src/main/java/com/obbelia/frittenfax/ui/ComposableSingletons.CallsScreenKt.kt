/*
 * Holds two stored composable lambdas for the calls screen, each made once by b.b and each showing
 * one string resource through n1.b. One has no receiver and shows calls_only_fax; the other has a
 * t0 receiver and shows calls_reload. Both bodies call h.d first, then test $composer.C. When the
 * test passes, the text is wrapped in h.h and h.g only when h.c() is true; when it fails,
 * $composer.z() is called.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.R

internal object `ComposableSingletons$CallsScreenKt` {
    internal val `lambda$-952392147`: Function2<g, Int, Unit> =
        b.b(
            -952392147,
            false,
            { `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C57@2978L39,57@2973L45:CallsScreen.kt#uhkhtw")
                // Two-parameter lambdas test $changed against mask 3 and value 2, while the
                // receiver form below uses 0x11 and 16. For example, $changed = 6 gives a masked
                // value of 2, so the test is false.
                if (`$composer`.C(`$changed` and 3 != 2, 1 and `$changed`)) {
                    if (h.c()) {
                        h.h(
                            -952392147,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$CallsScreenKt.lambda\$-952392147.<anonymous> (CallsScreen.kt:57)",
                        )
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.calls_only_fax, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    `$composer`.z()
                }
            },
        )

    internal val `lambda$688351862`: Function3<t0, g, Int, Unit> =
        b.b(
            688351862,
            false,
            { `$this$TextButton`: t0, `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C59@3116L37,59@3111L43:CallsScreen.kt#uhkhtw")
                if (`$composer`.C(`$changed` and 0x11 != 16, 1 and `$changed`)) {
                    if (h.c()) {
                        // The string passed here names this lambda and CallsScreen.kt:59, and
                        // carries the same key 688351862 as the field name and the b.b call.
                        h.h(
                            688351862,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$CallsScreenKt.lambda\$688351862.<anonymous> (CallsScreen.kt:59)",
                        )
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.calls_reload, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    `$composer`.z()
                }
            },
        )
}
