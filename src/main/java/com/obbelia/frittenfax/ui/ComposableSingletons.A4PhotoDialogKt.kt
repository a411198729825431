/*
 * Holds four stored composable lambdas for the A4 photo dialog. Each is built once by b.b from an
 * integer key, the flag false and a body, and each body puts one string resource through n1.b.
 * Three take a t0 receiver besides the composer and change mask, and one takes only the composer
 * and mask. Every body follows the same order: h.d with a fixed descriptor string, then a guard on
 * $composer.C. When the guard passes, the text call is wrapped in an h.h/h.g pair only when h.c()
 * is true. When it fails, $composer.z() runs instead.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.R

internal object `ComposableSingletons$A4PhotoDialogKt` {
    /**
     * The key 1494424079 appears in the field name, in the b.b call and in the h.h call, so keep
     * all three equal if this lambda is edited.
     */
    internal val `lambda$1494424079`: Function3<t0, g, Int, Unit> =
        b.b(
            1494424079,
            false,
            { `$this$TextButton`: t0, `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C132@7117L38,132@7112L44:A4PhotoDialog.kt#uhkhtw")
                // The first argument keeps bits 0 and 4 of $changed: with $changed = 16 the masked
                // value is 16 and the test is false, while with 17 it is 17 and the test is true.
                // The second argument is the lowest bit of $changed alone.
                if (`$composer`.C(`$changed` and 0x11 != 16, 1 and `$changed`)) {
                    if (h.c()) {
                        // The same h.c() check guards this call and the h.g call after the text,
                        // so the pair only runs when that check is true at both points.
                        h.h(
                            1494424079,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$A4PhotoDialogKt.lambda\$1494424079.<anonymous> (A4PhotoDialog.kt:132)",
                        )
                    }
                    // Only the resource id differs between the lambdas, here logo_crop_use,
                    // resolved through b.d with the composer. The run of null and zero arguments
                    // and the trailing 262142 are the same in every body.
                    n1.b(androidx.compose.ui.res.b.d(R.string.logo_crop_use, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    // Reached when C returns false for the masked test, so neither the text call
                    // nor the h.h/h.g pair happens for this call.
                    `$composer`.z()
                }
            },
        )

    internal val `lambda$-1853505331`: Function3<t0, g, Int, Unit> =
        b.b(
            -1853505331,
            false,
            { `$this$TextButton`: t0, `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C134@7235L34,134@7230L40:A4PhotoDialog.kt#uhkhtw")
                if (`$composer`.C(`$changed` and 0x11 != 16, 1 and `$changed`)) {
                    if (h.c()) {
                        h.h(
                            -1853505331,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$A4PhotoDialogKt.lambda\$-1853505331.<anonymous> (A4PhotoDialog.kt:134)",
                        )
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.fx_cancel, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    `$composer`.z()
                }
            },
        )

    /**
     * This lambda has no receiver, so its guard masks $changed with 3 and compares with 2 instead
     * of 0x11 and 16: $changed = 2 gives false, and 3 gives true.
     */
    internal val `lambda$-222091992`: Function2<g, Int, Unit> =
        b.b(
            -222091992,
            false,
            { `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C49@2030L36,49@2025L42:A4PhotoDialog.kt#uhkhtw")
                if (`$composer`.C(`$changed` and 3 != 2, 1 and `$changed`)) {
                    if (h.c()) {
                        h.h(
                            -222091992,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$A4PhotoDialogKt.lambda\$-222091992.<anonymous> (A4PhotoDialog.kt:49)",
                        )
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.photo_title, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    `$composer`.z()
                }
            },
        )

    internal val `lambda$1651955103`: Function3<t0, g, Int, Unit> =
        b.b(
            1651955103,
            false,
            { `$this$OutlinedButton`: t0, `$composer`: g, `$changed`: Int ->
                h.d(`$composer`, "C122@6601L41,122@6596L47:A4PhotoDialog.kt#uhkhtw")
                if (`$composer`.C(`$changed` and 0x11 != 16, 1 and `$changed`)) {
                    if (h.c()) {
                        h.h(
                            1651955103,
                            `$changed`,
                            -1,
                            "com.obbelia.frittenfax.ui.ComposableSingletons\$A4PhotoDialogKt.lambda\$1651955103.<anonymous> (A4PhotoDialog.kt:122)",
                        )
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.logo_crop_rotate, `$composer`, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`, 0, 0, 262142)
                    if (h.c()) {
                        h.g()
                    }
                } else {
                    `$composer`.z()
                }
            },
        )
}
