/*
 * Keeps one composable lambda of type (t0, g, Int) -> Unit, built once from b.b with 87999120 and
 * a reference to its body. The body reads the R.string.assist_start text through
 * androidx.compose.ui.res.b.d and passes it to n1.b, or calls composer.z when composer.C returns
 * false.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import com.obbelia.softstringsphone_pro.R

object `ComposableSingletons$AssistantHelpKt` {
    /**
     * The cast cannot verify the function type's generic parameters at run time, so the warning is
     * suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    internal var `lambda$87999120`: (t0, g, Int) -> Unit =
        b.b(87999120, false, ::`lambda_87999120$lambda$0`) as (t0, g, Int) -> Unit

    // Content of the assistant start button
    fun `lambda_87999120$lambda$0`(buttonScope: t0, composer: g, changed: Int) {
        h.d(composer, "C194@11621L37,194@11616L43:AssistantHelp.kt#rfi4b5")
        // Skip recomposition when the inputs are unchanged
        if (composer.C((changed and 0x11) != 16, 1 and changed)) {
            // Example: changed = 0x10 passes false and 0 to composer.C, while changed = 0x11
            // passes true and 1.
            if (h.c()) {
                h.h(
                    87999120, changed, -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantHelpKt.lambda\$87999120.<anonymous> (AssistantHelp.kt:194)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.assist_start, composer, 0), null, 0L, null, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    }
}
