/*
 * Keeps one composable lambda, built once from b.b with 1867026070 and a reference to its body,
 * which draws AppIcons.check through AppIcon_ww6aTOc, or calls composer.z when composer.C returns
 * false.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.w0
import androidx.compose.material3.w
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

object `ComposableSingletons$AppChipsKt` {
    /**
     * The generic function type in this cast cannot be checked at run time, so the unchecked-cast
     * warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    internal var `lambda$1867026070`: (g, Int) -> Unit =
        b.b(1867026070, false, ::`lambda_1867026070$lambda$0`) as (g, Int) -> Unit

    // Check icon sized to the chip icon size
    fun `lambda_1867026070$lambda$0`(composer: g, changed: Int) {
        h.d(composer, "C27@1092L73:AppChips.kt#rfi4b5")
        // Skip recomposition when the inputs are unchanged
        if (composer.C((changed and 3) != 2, 1 and changed)) {
            // Example: changed = 2 passes false and 0 to composer.C, while changed = 3 passes true
            // and 1.
            if (h.c()) {
                h.h(
                    1867026070, changed, -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AppChipsKt.lambda\$1867026070.<anonymous> (AppChips.kt:27)"
                )
            }
            AppIcon_ww6aTOc(
                AppIcons.check, null,
                w0.o(androidx.compose.ui.h.a_4, w.a.c()), 0L, composer, 48, 8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    }
}
