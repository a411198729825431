/*
 * Builds three composable lambdas once and keeps them as fields of an object. The first draws the
 * "?" text inside a box node that it creates by hand. The second passes that first lambda as the
 * content of an h1.a surface, which it sizes with e.c(24.0f) and colors from the theme. The third
 * draws the string from R.string.ok and takes a row-scope parameter. Each body checks the changed
 * flags first and calls composer.z() when that check fails. The getters hand out the stored
 * instances, so every caller shares the same three objects.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.p
import androidx.compose.foundation.layout.r
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.shape.c
import androidx.compose.material3.g0
import androidx.compose.material3.h1
import androidx.compose.material3.n1
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.runtime.l
import androidx.compose.runtime.m0
import androidx.compose.ui.graphics.a0
import androidx.compose.ui.layout.f
import androidx.compose.ui.unit.e
import androidx.compose.ui.unit.k

import com.obbelia.softstringsphone_pro.R

/**
 * Because this is an object, its field initializers run in declaration order when the object is
 * first used, and each lambda is created only once.
 */
object `ComposableSingletons$ComponentsKt` {
    // Centered "?" label shown inside the round badge
    private val lambda1030261665: (androidx.compose.runtime.g, Int) -> Unit = b.b(
        -1030261665,
        false,
        fun(composer: androidx.compose.runtime.g, changed: Int) {
            h.d(composer, "C157@7886L186:Components.kt#rfi4b5")
            // Here composer.C gets true unless the low two bits of changed are exactly binary 10.
            // For example, changed = 2 or 6 gives 2, so the first argument is false; changed = 0,
            // 1 or 3 gives true. The low bit is passed on as the second argument.
            if (composer.C((changed and 3) != 2, changed and 1)) {
                // The h.h call here and the h.g call at the end sit behind the same h.c() test, so
                // they either both run or are both skipped.
                if (h.c()) {
                    h.h(
                        -1030261665,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$ComponentsKt.lambda\$-1030261665.<anonymous> (Components.kt:157)"
                    )
                }
                val alignment: androidx.compose.ui.b = androidx.compose.ui.b.a_4.e()
                h.f(
                    composer,
                    1042775818,
                    "CC(Box)N(modifier,contentAlignment,propagateMinConstraints,content)71@3424L131:Box.kt#2w3rfo"
                )
                val layoutBox: androidx.compose.ui.h = androidx.compose.ui.h.a_4 as androidx.compose.ui.h
                // The measure policy comes from the alignment and the bare modifier layoutBox. It
                // is also the first value written into the node below.
                val rememberBoxMeasurePolicy: f = p.c(alignment, false)
                h.f(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
                // These three values are gathered before the node starts. The hash of
                // e.b(composer, 0) and the map from composer.G() are written into the node further
                // down.
                val hashCodeC: Int = androidx.compose.runtime.e.b(composer, 0).hashCode()
                val localMap: l = composer.G()
                val then: androidx.compose.ui.h = androidx.compose.ui.g.c(composer, layoutBox)
                val factory: () -> androidx.compose.ui.node.g = androidx.compose.ui.node.g.d_2.b()
                h.f(
                    composer,
                    -553112988,
                    "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp"
                )
                val applier = composer.v()
                // The applier type check runs before composer.s(), so any mismatch is reported
                // before the node is opened.
                if (applier !is androidx.compose.runtime.a<*>) {
                    androidx.compose.runtime.e.c()
                }
                composer.s()
                // The factory from d_2.b() is used only when composer.m() is true. Otherwise
                // composer.J() runs, and the factory is not called.
                if (composer.m()) {
                    composer.x(factory)
                } else {
                    composer.J()
                }
                val composeInsert: androidx.compose.runtime.g = m0.a(composer)
                // The writes go through composeInsert in a fixed order: the measure policy, the
                // local map, the hash, the m0.c step, and last the modifier from g.c. Each one is
                // paired with its own d_2 accessor, so a value and its accessor must not be
                // swapped.
                m0.d(composeInsert, rememberBoxMeasurePolicy, androidx.compose.ui.node.g.d_2.d())
                m0.d(composeInsert, localMap, androidx.compose.ui.node.g.d_2.f())
                m0.b(composeInsert, hashCodeC, androidx.compose.ui.node.g.d_2.c())
                m0.c(composeInsert, androidx.compose.ui.node.g.d_2.a())
                m0.d(composeInsert, then, androidx.compose.ui.node.g.d_2.e())
                h.f(composer, 1833054614, "C72@3469L9:Box.kt#2w3rfo")
                val boxScope: androidx.compose.foundation.layout.q = r.a as androidx.compose.foundation.layout.q
                h.f(composer, -898359059, "C158@8025L11,158@7945L113:Components.kt#rfi4b5")
                // The font size is built from 15 by k.d, and the weight comes from font.g.i.a().
                // They are passed as the fifth and seventh arguments, and the text color taken
                // from the theme is the third.
                val fontSize = k.d(15)
                val fontWeight: androidx.compose.ui.text.font.g = androidx.compose.ui.text.font.g.i.a()
                n1.b(
                    "?",
                    null,
                    g0.a.a(composer, g0.b).h(),
                    null,
                    fontSize,
                    null,
                    fontWeight,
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
                    1597446,
                    0,
                    262058
                )
                // The five h.f calls opened above are closed here by five h.e calls in reverse
                // order. composer.T() sits between the second and third of them, matching the
                // place where composer.s() followed the third h.f. Adding or removing a step means
                // keeping this nesting intact.
                h.e(composer)
                h.e(composer)
                composer.T()
                h.e(composer)
                h.e(composer)
                h.e(composer)
                if (h.c()) {
                    h.g()
                }
            } else {
                // This is the branch taken when composer.C returned false; none of the drawing
                // code above runs.
                composer.z()
            }
        }
    ) as (androidx.compose.runtime.g, Int) -> Unit

    // Small circular surface holding the "?" label
    private val lambda1744726694: (androidx.compose.runtime.g, Int) -> Unit = b.b(
        -1744726694,
        false,
        fun(composer: androidx.compose.runtime.g, changed: Int) {
            h.d(composer, "C156@7807L11,156@7756L326:Components.kt#rfi4b5")
            // The test on changed is the same as in the "?" lambda: false only when the low two
            // bits are binary 10.
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1744726694,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$ComponentsKt.lambda\$-1744726694.<anonymous> (Components.kt:156)"
                    )
                }
                // The shape, the theme color r() and the modifier sized by e.c(24.0f) are the
                // first three arguments to h1.a.
                val shape: a0 = c.d()
                val containerColor: Long = g0.a.a(composer, g0.b).r()
                val modifier: androidx.compose.ui.h = w0.o(
                    androidx.compose.ui.h.a_4 as androidx.compose.ui.h,
                    e.c(24.0f)
                )
                // This call reads lambda1030261665 while the object is being initialized. That
                // field is declared above, so it is already set; if the two declarations were
                // swapped, this read would find it still unset.
                h1.a(
                    modifier,
                    shape,
                    containerColor,
                    0L,
                    0.0f,
                    0.0f,
                    null,
                    lambda1030261665,
                    composer,
                    12582918,
                    120
                )
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
        }
    ) as (androidx.compose.runtime.g, Int) -> Unit

    /**
     * The row-scope parameter is received but not read. The check uses mask 17 (binary 10001): the
     * first argument is false only when bit 4 is set and bit 0 is clear. For example, changed = 16
     * gives false, while 17 or 0 gives true.
     */
    private val lambda137141314: (t0, androidx.compose.runtime.g, Int) -> Unit = b.b(
        137141314,
        false,
        fun(
            rowScope: t0,
            composer: androidx.compose.runtime.g,
            changed: Int
        ) {
            h.d(composer, "C167@8371L27,167@8366L33:Components.kt#rfi4b5")
            if (composer.C((changed and 17) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        137141314,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$ComponentsKt.lambda\$137141314.<anonymous> (Components.kt:167)"
                    )
                }
                // The label text is looked up from R.string.ok on each run of the body, using this
                // composer. All other arguments stay at their zero or null values.
                n1.b(
                    androidx.compose.ui.res.b.d(R.string.ok, composer, 0),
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
     * Each getter returns the stored field, so repeated calls give the same lambda. The JvmName
     * sets the name seen on the JVM, which contains $ signs and ends in $app.
     */
    @JvmName("getLambda\$_1030261665\$app")
    public final fun getLambda_1030261665(): (androidx.compose.runtime.g, Int) -> Unit {
        return lambda1030261665
    }

    /**
     * This returns the badge surface lambda, which already contains the "?" lambda as its content.
     */
    @JvmName("getLambda\$_1744726694\$app")
    public final fun getLambda_1744726694(): (androidx.compose.runtime.g, Int) -> Unit {
        return lambda1744726694
    }

    /**
     * This returns the single row-scope lambda that shows the R.string.ok text.
     */
    @JvmName("getLambda\$137141314\$app")
    public final fun getLambda_137141314(): (t0, androidx.compose.runtime.g, Int) -> Unit {
        return lambda137141314
    }
}
