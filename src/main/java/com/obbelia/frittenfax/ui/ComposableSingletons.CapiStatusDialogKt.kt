/*
 * Holds two stored composable lambdas for the CapiStatus dialog, each built once by b.b and
 * rendering a single string resource. capi_test_title comes from a body taking only composer and
 * change mask, and fx_ok from a body that also takes a t0 receiver. The steps match the other
 * holders: h.d, then a guard on $composer.C built from masked $changed bits. If the guard passes,
 * the text runs, wrapped in h.h and h.g when h.c() is true; if it fails, $composer.z() runs.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.R

internal object `ComposableSingletons$CapiStatusDialogKt` {
    internal val `lambda$-2083544091`: Function2<g, Int, Unit> =
        b.b(
            -2083544091,
            false,
            { `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C20@848L40,20@843L46:CapiStatusDialog.kt#uhkhtw")
                // With $changed = 1 the masked value is 1, not 2, so the first argument is true,
                // and the second argument, the lowest bit, is 1.
                if (`$composer`.C(`$changed` and 3 != 2, 1 and `$changed`)) {
                    if (h.c()) {
                        h.h(
                            -2083544091,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$CapiStatusDialogKt.lambda\$-2083544091.<anonymous> (CapiStatusDialog.kt:20)",
                        )
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.capi_test_title, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    `$composer`.z()
                }
            },
        )

    internal val `lambda$-109367202`: Function3<t0, g, Int, Unit> =
        b.b(
            -109367202,
            false,
            { `$this$TextButton`: t0, `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C29@1234L30,29@1229L36:CapiStatusDialog.kt#uhkhtw")
                // The receiver form masks with 0x11: $changed = 0 gives 0, which differs from 16,
                // so the test passes.
                if (`$composer`.C(`$changed` and 0x11 != 16, 1 and `$changed`)) {
                    if (h.c()) {
                        h.h(
                            -109367202,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$CapiStatusDialogKt.lambda\$-109367202.<anonymous> (CapiStatusDialog.kt:29)",
                        )
                    }
                    // The fx_ok label resolved here goes through the same n1.b argument list as
                    // every other body; only the resource id differs.
                    n1.b(androidx.compose.ui.res.b.d(R.string.fx_ok, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    `$composer`.z()
                }
            },
        )
}
