/*
 * Holds two fixed UI lambdas, created once with the object and returned unchanged by their `$app`
 * getters. One passes the text for R.string.phonebooks_title to HeaderTitle. The other passes the
 * text for R.string.phonebooks_done to n1.b. Both follow the same steps: h.d on the g, a bit-mask
 * check through C, h.h and h.g around the body when h.c() is true, and z when the check fails.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.ui.res.b

import com.obbelia.softstringsphone_pro.R

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

// Cached composable lambdas used by the phonebook filter.
internal object `ComposableSingletons$PhonebookFilterKt` {
    /**
     * The three-argument form never reads the t0. It masks p2 with 17, so p2 = 16 gives false as
     * the first argument to C, while p2 = 17 gives true.
     */
    private val lambda_1034044741: Function3<t0, g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        1034044741,
        false,
        object : Function3<t0, g, Int, Unit> {
            override fun invoke(
                p0: t0,
                p1: g,
                p2: Int
            ) {
                h.d(p1, "C50@2469L40,50@2464L46:PhonebookFilter.kt#rfi4b5")
                if (p1.C(p2 and 17 != 16, p2 and 1)) {
                    if (h.c()) {
                        h.h(1034044741, p2, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PhonebookFilterKt.lambda\$1034044741.<anonymous> (PhonebookFilter.kt:50)")
                    }
                    n1.b(
                        b.d(R.string.phonebooks_done, p1, 0),
                        null,
                        0.toLong(),
                        null,
                        0.toLong(),
                        null,
                        null,
                        null,
                        0.toLong(),
                        null,
                        null,
                        0.toLong(),
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        p1,
                        0,
                        0,
                        262142)
                    if (h.c()) {
                        h.g()
                        return
                    }
                    return
                } else {
                    p1.z()
                    return
                }
            }
        }
    ) as Function3<t0, g, Int, Unit>
    /**
     * The key -742389858 matches the underscore in the field name and the first argument to h.h
     * inside.
     */
    private val _lambda_742389858: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -742389858,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C30@1392L41,30@1380L54:PhonebookFilter.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(-742389858, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PhonebookFilterKt.lambda\$-742389858.<anonymous> (PhonebookFilter.kt:30)")
                    }
                    HeaderTitle(
                        b.d(R.string.phonebooks_title, p0, 0),
                        null,
                        p0,
                        0,
                        2
                    )
                    if (h.c()) {
                        h.g()
                        return
                    }
                    return
                } else {
                    p0.z()
                    return
                }
            }
        }
    ) as Function2<g, Int, Unit>

    /**
     * Both getters return their private fields as they are, so the same instance is given out on
     * every read.
     */
    val `lambda$_742389858$app`: Function2<g, Int, Unit>
        get() = _lambda_742389858

    val `lambda$1034044741$app`: Function3<t0, g, Int, Unit>
        get() = lambda_1034044741
}
