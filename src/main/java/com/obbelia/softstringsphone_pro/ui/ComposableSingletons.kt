/*
 * Holds sixteen prebuilt composable lambdas for the assistant screen. Each is built once, on the
 * object's first access, by passing a fixed integer key and false to b.b, and is then reused.
 * Twelve take a t0 receiver they ignore, plus the composer and a change mask; the other four take
 * only the composer and the mask. Most resolve one string resource through the composer and pass
 * it to n1.b or HeaderTitle, one adds a one-element argument array, and one lays out a row holding
 * a t0.a element followed by the ai_thinking text. Every body runs h.d first, then a gate on the
 * mask, then the content wrapped in guarded h.h and h.g calls, and falls back to composer.z() when
 * the gate fails.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.r0
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.u0
import androidx.compose.foundation.layout.w0
import androidx.compose.material3.g0
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.runtime.l
import androidx.compose.runtime.m0
import androidx.compose.ui.layout.f
import androidx.compose.ui.unit.e

import com.obbelia.softstringsphone_pro.R

/**
 * All vals below are set up together, in declaration order, the first time any of them is read.
 * None holds mutable state, so every caller gets the same instances.
 */
internal object `ComposableSingletons$AssistantAiKt` {

    /**
     * The key 2017948809 appears three times: in the val name, as the b.b key and in the h.h call.
     * Every lambda here keeps these three equal and distinct from the other lambdas' keys, so a
     * copied block needs a fresh number in all three places. The trailing cast checks only the
     * function's arity at run time, because the parameter types of a function type are erased.
     */
    val `lambda$2017948809`: (t0, g, Int) -> Unit = b.b(
        2017948809,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C78@4123L35,78@4118L41:AssistantAi.kt#rfi4b5")
        // Because the infix and binds tighter than !=, this reads (changed and 0x11) != 16. For
        // changed = 16 the first argument is false and the second is 0. For changed = 0 it is true
        // (0 != 16). For changed = 17 it is true (17 != 16) with a second argument of 1.
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            // The same h.c() test guards both the h.h call here and the h.g call after the
            // content, so the two run as a pair whenever the test gives the same answer at both
            // points.
            if (h.c()) {
                h.h(
                    2017948809,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$2017948809.<anonymous> (AssistantAi.kt:78)"
                )
            }
            // The only input that varies among the plain label lambdas is the resource id, here
            // R.string.ai_restart. Every other argument, including the trailing 0, 0, 262142, is
            // the same in each plain label.
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.ai_restart, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            // This branch runs only when composer.C returns false, so n1.b is not called on this
            // pass.
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * The ai_later text is also produced by the lambda keyed 262037515. The two stay separate
     * instances with separate keys even though their content is the same.
     */
    val `lambda$1332686369`: (t0, g, Int) -> Unit = b.b(
        1332686369,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C80@4358L33,80@4353L39:AssistantAi.kt#rfi4b5")
        // Same mask test as above. For example, changed = 0x11 gives 17 != 16, which is true, and
        // 17 and 1 = 1.
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    1332686369,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$1332686369.<anonymous> (AssistantAi.kt:80)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.ai_later, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * R.string.pdf_cancel is used by four lambdas in this object (keys -628580691, 1933838546,
     * 295927846 and 517964135), each under its own key.
     */
    val `lambda$-628580691`: (t0, g, Int) -> Unit = b.b(
        -628580691,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C118@7289L35,118@7284L41:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -628580691,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$-628580691.<anonymous> (AssistantAi.kt:118)"
                )
            }
            // Apart from the resource id, the arguments match the ai_restart label call exactly.
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.pdf_cancel, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * ai_delete feeds three label lambdas (keys 209484293, -487016292 and -953402800) and the
     * HeaderTitle lambda keyed 823761303.
     */
    val `lambda$209484293`: (t0, g, Int) -> Unit = b.b(
        209484293,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C131@8424L34,131@8419L40:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    209484293,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$209484293.<anonymous> (AssistantAi.kt:131)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.ai_delete, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * Unlike the label lambdas, this one has no t0 receiver, so its mask arrives as the second
     * parameter and is tested with 3 and 2 instead of 0x11 and 16.
     */
    val `lambda$823761303`: (g, Int) -> Unit = b.b(
        823761303,
        false
    ) { composer: g, it: Int ->
        h.d(composer, "C138@8630L34,138@8618L47:AssistantAi.kt#rfi4b5")
        // This reads (it and 3) != 2. For it = 2 or it = 6 the result is 2, so the test is false.
        // For it = 3 the test is true, with 1 as the second argument. For it = 0 it is true, with
        // 0.
        if (composer.C(it and 3 != 2, it and 1)) {
            if (h.c()) {
                h.h(
                    823761303,
                    it,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$823761303.<anonymous> (AssistantAi.kt:138)"
                )
            }
            // HeaderTitle receives the resolved ai_delete string, null, the composer, 0 and 2,
            // passed unchanged. The report header lambda keyed 1000971756 passes the same shape of
            // arguments.
            HeaderTitle(
                androidx.compose.ui.res.b.d(R.string.ai_delete, composer, 0), null,
                composer, 0, 2
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (g, Int) -> Unit

    /**
     * Same body as the pdf_cancel lambda keyed -628580691. Only the key differs.
     */
    val `lambda$1933838546`: (t0, g, Int) -> Unit = b.b(
        1933838546,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C141@8959L35,141@8954L41:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    1933838546,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$1933838546.<anonymous> (AssistantAi.kt:141)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.pdf_cancel, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * A two-parameter lambda like the header ones, but its content is an n1.b call, not
     * HeaderTitle.
     */
    val `lambda$526945773`: (g, Int) -> Unit = b.b(
        526945773,
        false
    ) { composer: g, it: Int ->
        h.d(composer, "C189@11576L65,189@11571L71:AssistantAi.kt#rfi4b5")
        if (composer.C(it and 3 != 2, it and 1)) {
            if (h.c()) {
                h.h(
                    526945773,
                    it,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$526945773.<anonymous> (AssistantAi.kt:189)"
                )
            }
            // This is the only call here that resolves its resource through b.e. It passes
            // ai_report_text together with a one-element argument array, so the string handed to
            // n1.b depends on both the id and that array's value.
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.e(
                    R.string.ai_report_text, arrayOf<Any>("contact@example.com"),
                    composer, 0
                ), null, 0, null, 0, null, null,
                null, 0, null, null, 0, 0,
                false, 0, 0, null, null,
                composer, 0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (g, Int) -> Unit

    /**
     * Same shape as the ai_delete label keyed 209484293, under a different key.
     */
    val `lambda$-487016292`: (t0, g, Int) -> Unit = b.b(
        -487016292,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C79@4240L34,79@4235L40:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -487016292,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$-487016292.<anonymous> (AssistantAi.kt:79)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.ai_delete, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * A third ai_delete label, kept as its own instance with key -953402800.
     */
    val `lambda$-953402800`: (t0, g, Int) -> Unit = b.b(
        -953402800,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C140@8837L34,140@8832L40:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -953402800,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$-953402800.<anonymous> (AssistantAi.kt:140)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.ai_delete, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * The only lambda here that lays out several children itself rather than making a single call.
     */
    val `lambda$-959959036`: (g, Int) -> Unit = b.b(
        -959959036,
        false
    ) { composer: g, it: Int ->
        h.d(composer, "C150@9308L344:AssistantAi.kt#rfi4b5")
        // The gate works as in the other two-parameter lambdas. For example, it = 1 passes (1 !=
        // 2), while it = 2 is skipped.
        if (composer.C(it and 3 != 2, it and 1)) {
            if (h.c()) {
                h.h(
                    -959959036,
                    it,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$-959959036.<anonymous> (AssistantAi.kt:150)"
                )
            }
            // Inlined Row: progress indicator followed by the "thinking" text
            val modifier = n0.j(
                androidx.compose.ui.h.a_4, e.c(14.0f), e.c(10.0f)
            )
            // Read once here and handed to r0.a below, which builds the row's measure policy.
            val verticalAlignment = androidx.compose.ui.b.a_4.i()
            // The first of five h.f calls in this body. Together with composer.s(), they are
            // closed in exact reverse order after the children, so adding or removing an opening
            // step means changing the closing sequence to match.
            h.f(
                composer,
                844473419,
                "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo"
            )
            // Combines the arrangement from g.a.e() with the vertical alignment above. The result
            // is written into the node by the first updater call.
            val measurePolicy: f = r0.a(
                androidx.compose.foundation.layout.g.a.e(),
                verticalAlignment,
                composer,
                48
            )
            h.f(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
            // The node is given the hashCode of whatever e.b returns, not that object itself. It
            // is written through m0.b, the integer-valued setter, where the object-valued writes
            // use m0.d.
            val compositeKeyHash = androidx.compose.runtime.e.b(composer, 0).hashCode()
            val localMap: l = composer.G()
            // The modifier built from the 14 and 10 values is turned into its final form here, and
            // is written last in the updater sequence.
            val materialized = androidx.compose.ui.g.c(composer, modifier)
            // The factory is read before the branch at 333 because it is used only there, when
            // composer.m() holds.
            val factory = androidx.compose.ui.node.g.d_2.b()
            h.f(
                composer,
                -553112988,
                "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp"
            )
            // The check runs before composer.s(), so e.c() is called before any node is created or
            // reused.
            if (composer.v() !is androidx.compose.runtime.a) {
                androidx.compose.runtime.e.c()
            }
            // composer.s() opens the node step. It is closed by composer.T() after the children,
            // between the second and third h.e calls.
            composer.s()
            // When composer.m() is true, the factory is passed to composer.x to produce the node.
            // Otherwise composer.J() is called and the factory is not used.
            if (composer.m()) {
                composer.x(factory)
            } else {
                composer.J()
            }
            // Each setter below pairs one value with one d_2 accessor: measurePolicy with d(),
            // localMap with f(), the hash with c(), a value-less call with a(), and the
            // materialized modifier with e(). Swapping accessors would write a value into the
            // wrong slot.
            val updater = m0.a(composer)
            m0.d(updater, measurePolicy, androidx.compose.ui.node.g.d_2.d())
            m0.d(updater, localMap, androidx.compose.ui.node.g.d_2.f())
            m0.b(updater, compositeKeyHash, androidx.compose.ui.node.g.d_2.c())
            // Unlike the other updater calls, this one carries no value of its own and only passes
            // the d_2.a() accessor.
            m0.c(updater, androidx.compose.ui.node.g.d_2.a())
            m0.d(updater, materialized, androidx.compose.ui.node.g.d_2.e())
            h.f(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val rowScope: t0 = u0.a
            // The last opening h.f. It is closed by the first h.e after the text call.
            h.f(
                composer,
                -1520316585,
                "C151@9434L67,152@9523L36,152@9616L10,152@9518L120:AssistantAi.kt#rfi4b5"
            )
            // The first child of the row. It receives a modifier built from h.a_4 and 18 through
            // w0.o, plus a second size of 2 passed through e.c. The remaining value arguments are
            // zero or default.
            androidx.compose.material3.t0.a(
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(18.0f)
                ),
                0,
                e.c(2.0f),
                0,
                0,
                0f,
                composer,
                0x186,
                0x3A
            )
            // The second child, placed after the indicator. Unlike the plain labels, it fills the
            // second argument with an n0.m modifier (10 for the first side, 0 for the other three)
            // and passes g0.a.d(composer, g0.b).b() where the labels pass null. Its trailing
            // integers (0x30, 0, 131068) differ from the labels' 0, 0, 262142 and go together with
            // these filled arguments.
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(
                    R.string.ai_thinking,
                    composer,
                    0
                ), n0.m(
                    androidx.compose.ui.h.a_4,
                    e.c(10.0f), 0f,
                    0f, 0f, 14, null
                ), 0, null, 0, null, null,
                null, 0, null, null, 0, 0,
                false, 0, 0, null,
                g0.a.d(composer, g0.b).b(), composer, 0x30,
                0, 131068
            )
            // Two h.e calls close the two h.f calls opened last, then composer.T() closes
            // composer.s(), then three h.e calls close the ReusableComposeNode, Layout and Row
            // groups in that order.
            h.e(composer)
            h.e(composer)
            composer.T()
            h.e(composer)
            h.e(composer)
            h.e(composer)
            // The same h.c() test as the h.h call at the top of this body decides whether h.g runs
            // here.
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (g, Int) -> Unit

    /**
     * Same plain-label shape, using ai_report. The header keyed 1000971756 shows the same resource
     * through HeaderTitle.
     */
    val `lambda$1899698856`: (t0, g, Int) -> Unit = b.b(
        1899698856,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C181@11317L34,181@11312L40:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    1899698856,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$1899698856.<anonymous> (AssistantAi.kt:181)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.ai_report, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * A fourth pdf_cancel label with its own key, 295927846.
     */
    val `lambda$295927846`: (t0, g, Int) -> Unit = b.b(
        295927846,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C155@9709L35,155@9704L41:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    295927846,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$295927846.<anonymous> (AssistantAi.kt:155)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.pdf_cancel, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * Plain label for ai_report_mail. Its resolve call spreads over several lines, but its
     * arguments match the other labels.
     */
    val `lambda$1466016101`: (t0, g, Int) -> Unit = b.b(
        1466016101,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C200@12236L39,200@12231L45:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    1466016101,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$1466016101.<anonymous> (AssistantAi.kt:200)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(
                    R.string.ai_report_mail,
                    composer, 0
                ), null, 0, null, 0, null, null, null,
                0, null, null, 0, 0, false,
                0, 0, null, null, composer, 0, 0,
                262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * Another pdf_cancel label, identical to the one keyed 295927846 apart from its key.
     */
    val `lambda$517964135`: (t0, g, Int) -> Unit = b.b(
        517964135,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C202@12367L35,202@12362L41:AssistantAi.kt#rfi4b5")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    517964135,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$517964135.<anonymous> (AssistantAi.kt:202)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.pdf_cancel, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit

    /**
     * The second HeaderTitle lambda, passing ai_report with the same null, 0 and 2 as the
     * ai_delete header.
     */
    val `lambda$1000971756`: (g, Int) -> Unit = b.b(
        1000971756,
        false
    ) { composer: g, it: Int ->
        h.d(composer, "C188@11515L34,188@11503L47:AssistantAi.kt#rfi4b5")
        if (composer.C(it and 3 != 2, it and 1)) {
            if (h.c()) {
                h.h(
                    1000971756,
                    it,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$1000971756.<anonymous> (AssistantAi.kt:188)"
                )
            }
            HeaderTitle(
                androidx.compose.ui.res.b.d(R.string.ai_report, composer, 0), null,
                composer, 0, 2
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (g, Int) -> Unit

    /**
     * A second ai_later label, matching the one keyed 1332686369 except for its key.
     */
    val `lambda$262037515`: (t0, g, Int) -> Unit = b.b(
        262037515,
        false
    ) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C105@6214L33,105@6209L39:AssistantAi.kt#rfi4b5")
        // The gate and the h.c() pairing work as in the first lambda. For changed = 16 only
        // composer.z() runs.
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    262037515,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantAiKt.lambda\$262037515.<anonymous> (AssistantAi.kt:105)"
                )
            }
            androidx.compose.material3.n1.b(
                androidx.compose.ui.res.b.d(R.string.ai_later, composer, 0), null, 0, null, 0,
                null, null, null,
                0, null, null, 0, 0,
                false, 0, 0, null,
                null, composer,
                0, 0, 262142
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    } as (t0, g, Int) -> Unit
}
