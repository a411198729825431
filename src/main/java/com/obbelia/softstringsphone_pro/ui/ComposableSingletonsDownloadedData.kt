/*
 * Holds three row-scope lambdas, each showing one string resource: R.string.cancel,
 * R.string.data_android_open and R.string.data_delete. Each is built once when the object first
 * initializes and handed out by a getter, so all callers share one instance. Every body first
 * tests the changed flags and calls composer.z() if that test fails; otherwise it draws its text
 * through n1.b. Only the delete label passes a theme color; the other two leave the color argument
 * at 0L.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.softstringsphone_pro.R

/**
 * As an object, each lambda below is created only once and shared. None of them reads another
 * field, so their order does not matter.
 */
object `ComposableSingletons$DownloadedDataKt` {
    /**
     * The row-scope parameter is not read. The key passed to b.b matches the number in the field
     * name.
     */
    private val lambda85718692: (t0, androidx.compose.runtime.g, Int) -> Unit = b.b(
        85718692,
        false,
        fun(
            rowScope: t0,
            composer: androidx.compose.runtime.g,
            changed: Int
        ) {
            h.d(composer, "C140@7440L31,140@7435L37:DownloadedData.kt#rfi4b5")
            // Here (changed and 17) != 16 is false only when bit 4 is set and bit 0 is clear. For
            // example, 16 gives false, while 17 gives 17 and so true. The low bit is passed along
            // as well.
            if (composer.C((changed and 17) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        85718692,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$DownloadedDataKt.lambda\$85718692.<anonymous> (DownloadedData.kt:140)"
                    )
                }
                // The text is resolved from R.string.cancel through this composer every time the
                // body runs. All other arguments are left at zero or null.
                n1.b(
                    androidx.compose.ui.res.b.d(R.string.cancel, composer, 0),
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
                    262142
                )
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
        }
    ) as (t0, androidx.compose.runtime.g, Int) -> Unit

    /**
     * This has the same structure and changed-flag test as the cancel label; only the key and the
     * string resource are different.
     */
    private val lambda1392748199: (t0, androidx.compose.runtime.g, Int) -> Unit = b.b(
        1392748199,
        false,
        fun(
            rowScope: t0,
            composer: androidx.compose.runtime.g,
            changed: Int
        ) {
            h.d(composer, "C113@6006L42,113@6001L48:DownloadedData.kt#rfi4b5")
            if (composer.C((changed and 17) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1392748199,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$DownloadedDataKt.lambda\$1392748199.<anonymous> (DownloadedData.kt:113)"
                    )
                }
                // The label comes from R.string.data_android_open. Every other argument matches
                // the cancel label exactly.
                n1.b(
                    androidx.compose.ui.res.b.d(R.string.data_android_open, composer, 0),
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
                    262142
                )
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
        }
    ) as (t0, androidx.compose.runtime.g, Int) -> Unit

    // Delete button label, tinted with the theme's error-style color
    private val lambda1513430366: (t0, androidx.compose.runtime.g, Int) -> Unit = b.b(
        -1513430366,
        false,
        fun(
            rowScope: t0,
            composer: androidx.compose.runtime.g,
            changed: Int
        ) {
            h.d(composer, "C138@7266L36,138@7326L11,138@7261L83:DownloadedData.kt#rfi4b5")
            // The test is the same mask-17 check as the other two labels, so changed = 16 skips
            // the drawing and goes to composer.z().
            if (composer.C((changed and 17) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1513430366,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$DownloadedDataKt.lambda\$-1513430366.<anonymous> (DownloadedData.kt:138)"
                    )
                }
                // Compared with the cancel label, three arguments change: the resource is
                // R.string.data_delete, the third argument is the theme color b() instead of 0L,
                // and the last constant is 262138 instead of 262142.
                n1.b(
                    androidx.compose.ui.res.b.d(R.string.data_delete, composer, 0),
                    null,
                    g0.a.a(composer, g0.b).b(),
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
                    262138
                )
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
        }
    ) as (t0, androidx.compose.runtime.g, Int) -> Unit

    /**
     * This getter returns the stored cancel lambda, so every caller gets the same instance under
     * the JVM name set by JvmName.
     */
    @JvmName("getLambda\$85718692\$app")
    public final fun getLambda_85718692(): (t0, androidx.compose.runtime.g, Int) -> Unit {
        return lambda85718692
    }

    /**
     * This returns the R.string.data_android_open label lambda. Since it is stored in a val, it is
     * never rebuilt.
     */
    @JvmName("getLambda\$1392748199\$app")
    public final fun getLambda_1392748199(): (t0, androidx.compose.runtime.g, Int) -> Unit {
        return lambda1392748199
    }

    /**
     * This returns the delete label lambda. The leading underscore in the JVM name matches the
     * negative key used for this lambda.
     */
    @JvmName("getLambda\$_1513430366\$app")
    public final fun getLambda_1513430366(): (t0, androidx.compose.runtime.g, Int) -> Unit {
        return lambda1513430366
    }
}
