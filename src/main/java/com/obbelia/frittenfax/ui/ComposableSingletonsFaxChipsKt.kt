package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.w0
import androidx.compose.material3.w
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.ui.theme.FaxIcons

/**
 * This holds one shared lambda, so the same instance is reused wherever it is passed.
 */
internal object `ComposableSingletons$FaxChipsKt` {

    val `lambda$-1333748096`: Function2<g, Int, Unit> =
        b.b(-1333748096, false) { composer: g, changed: Int ->
            h.d(composer, "C31@1287L73:FaxChips.kt#uhkhtw")
            // 3 sets bits 0 and 1. changed = 2 gives 2 and 3 = 2, which skips FaxIcon and calls
            // composer.z() instead.
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) h.h(
                    -1333748096,
                    changed,
                    -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons${'$'}FaxChipsKt.lambda${'$'}-1333748096.<anonymous> (FaxChips.kt:31)"
                )
                // contentDescription is null here, while the phone icon in FaxViewScreen passes a
                // string resource.
                FaxIcon(
                    icon = FaxIcons.check,
                    contentDescription = null,
                    modifier = w0
                        .o(
                            androidx.compose.ui.h.a_4,
                            w.a.c()
                        ),
                    composer = composer,
                    changed = 48,
                    mask0 = 8
                )
                if (h.c()) h.g()
            } else {
                composer.z()
            }
            Unit
        } as Function2<g, Int, Unit>
}
