/*
 * Holds thirteen fixed UI lambdas. Each is built once when the object is first loaded and is then
 * returned by a public `$app` getter, so every caller receives the same instance. Each lambda is
 * wrapped by androidx.compose.runtime.internal.b.b with its own integer key and false. When
 * invoked, every body follows the same steps: it calls h.d on its g argument, then calls C with
 * bit masks of its Int argument, then brackets the body with h.h and h.g when h.c() is true, and
 * calls z when the check fails. The bodies draw a header, an icon or a single text, each chosen
 * from R.string resources.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.w0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.ui.res.b
import androidx.compose.ui.unit.e

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

// Cached composable lambdas used by the notes screen.
internal object `ComposableSingletons$NotesScreenKt` {
    /**
     * The key 268519046 must stay equal to the first argument of the h.h call inside and to the
     * digits in the field and getter names. The two-argument form takes a g, then an Int.
     */
    private val lambda_268519046: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        268519046,
        false,
        object : Function2<g, Int, Unit> {
            // p0 is the g that every call in the body receives. p1 is only read through bit masks
            // and passed on to h.h.
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C166@8467L36,166@8455L49:NotesScreen.kt#rfi4b5")
                // With p1 = 2, p1 and 3 is 2, so the first argument is false. With p1 = 3 it is 3,
                // and with p1 = 0 it is 0, so both give true. The second argument is the lowest
                // bit of p1. Whether the body or the else branch runs depends on what C returns.
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    // h.h runs only when h.c() is true, and the matching h.g at the end sits
                    // behind the same test, so the two calls stay paired around the body.
                    if (h.c()) {
                        h.h(268519046, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$268519046.<anonymous> (NotesScreen.kt:166)")
                    }
                    // HeaderTitle receives the value b.d returns for R.string.notes_title, then
                    // null, then p0, then the ints 0 and 2.
                    HeaderTitle(
                        b.d(R.string.notes_title, p0, 0),
                        null,
                        p0,
                        0,
                        2
                    )
                    // Both outcomes of this test return. The test only decides whether h.g runs
                    // before returning.
                    if (h.c()) {
                        h.g()
                        return
                    }
                    return
                } else {
                    // Taken when C returns false: z is called on p0 and nothing is drawn.
                    p0.z()
                    return
                }
            }
        }
    ) as Function2<g, Int, Unit>
    /**
     * A leading underscore in the field name marks a negative key: _lambda_1190367761 is built
     * with -1190367761, and h.h receives the same negative value.
     */
    private val _lambda_1190367761: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -1190367761,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C345@19880L42,345@19856L89:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(-1190367761, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$-1190367761.<anonymous> (NotesScreen.kt:345)")
                    }
                    // Unlike the icon-only lambdas, this call passes text from
                    // R.string.notes_to_calendar. Its third argument is built by w0.o from
                    // androidx.compose.ui.h.a_4 and e.c(20.0f), and its trailing ints are 384 and
                    // 8 instead of 48 and 12.
                    AppIcon_ww6aTOc(
                        AppIcons.event,
                        b.d(R.string.notes_to_calendar, p0, 0),
                        w0.o(androidx.compose.ui.h.a_4, e.c(20.0f)),
                        0,
                        p0,
                        384, 8)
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
     * The key 1211929205 is positive, so its field name has no leading underscore.
     */
    private val lambda_1211929205: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        1211929205,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C190@10233L30:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(1211929205, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$1211929205.<anonymous> (NotesScreen.kt:190)")
                    }
                    // Passes null for both the text and the third argument. The
                    // R.string.notes_delete text is drawn by a separate lambda, _lambda_51039950.
                    AppIcon_ww6aTOc(AppIcons.delete, null, null, 0, p0, 48, 12)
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
     * Built with the negative key -1762981250, which matches the underscore in the name.
     */
    private val _lambda_1762981250: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -1762981250,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C182@9724L35:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(-1762981250, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$-1762981250.<anonymous> (NotesScreen.kt:182)")
                    }
                    // Uses the same argument shape as the delete icon (null, null, 0, then 48 and
                    // 12); only the icon changes, to AppIcons.contentCopy.
                    AppIcon_ww6aTOc(AppIcons.contentCopy, null, null, 0, p0, 48, 12)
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
     * The key -1782172549 must match the value passed to h.h below.
     */
    private val _lambda_1782172549: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -1782172549,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C181@9636L35,181@9631L41:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(-1782172549, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$-1782172549.<anonymous> (NotesScreen.kt:181)")
                    }
                    // n1.b receives the value b.d returns for R.string.notes_copy as its first
                    // argument and p0 as its nineteenth, with 262142 last. Every other argument is
                    // null, 0, 0L or false. The other n1.b lambdas keep this exact pattern and
                    // change only the resource.
                    n1.b(
                        b.d(R.string.notes_copy, p0, 0),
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
                        p0,
                        0,
                        0,
                        262142)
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
     * The key 1800983753 is positive, so the field name has no underscore.
     */
    private val lambda_1800983753: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        1800983753,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C244@13771L37,244@13759L50:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(1800983753, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$1800983753.<anonymous> (NotesScreen.kt:244)")
                    }
                    // Same HeaderTitle call shape as lambda_268519046, but with
                    // R.string.notes_delete as the text.
                    HeaderTitle(
                        b.d(R.string.notes_delete, p0, 0),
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
     * The three-argument form takes a t0 first, then the g and the Int. The body never reads the
     * t0.
     */
    private val lambda_1914438788: Function3<t0, g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        1914438788,
        false,
        object : Function3<t0, g, Int, Unit> {
            // p1 is the g here and p2 is the Int, so every call shifts by one position compared
            // with the two-argument lambdas.
            override fun invoke(
                p0: t0,
                p1: g,
                p2: Int
            ) {
                h.d(p1, "C255@14390L31,255@14385L37:NotesScreen.kt#rfi4b5")
                // Three-argument lambdas mask with 17 instead of 3. With p2 = 16 the result equals
                // 16, so the first argument is false; p2 = 17 gives 17 and p2 = 0 gives 0, both
                // true. The low bit of p2 is still passed second.
                if (p1.C(p2 and 17 != 16, p2 and 1)) {
                    if (h.c()) {
                        h.h(1914438788, p2, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$1914438788.<anonymous> (NotesScreen.kt:255)")
                    }
                    // Draws the R.string.cancel text, with p1 in the nineteenth position because
                    // p1 is the g in this form.
                    n1.b(
                        b.d(R.string.cancel, p1, 0),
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
                    // z is called on p1, the g, never on the unused t0.
                    p1.z()
                    return
                }
            }
        }
    ) as Function3<t0, g, Int, Unit>
    /**
     * The negative key -398675322 matches the leading underscore in the field name.
     */
    private val _lambda_398675322: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -398675322,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C173@9032L37,173@9010L60:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(-398675322, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$-398675322.<anonymous> (NotesScreen.kt:173)")
                    }
                    // An icon with text: AppIcons.pdf with R.string.notes_as_pdf, a null third
                    // argument, and trailing ints 0 and 12. This is the same shape as the fax and
                    // share lambdas.
                    AppIcon_ww6aTOc(
                        AppIcons.pdf,
                        b.d(R.string.notes_as_pdf, p0, 0),
                        null,
                        0,
                        p0,
                        0, 12)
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
     * Built with key -170414371, which is also passed to h.h inside.
     */
    private val _lambda_170414371: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -170414371,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C171@8860L39,171@8838L62:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(-170414371, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$-170414371.<anonymous> (NotesScreen.kt:171)")
                    }
                    // Draws the fax icon with text from R.string.phone_send_fax, a resource
                    // outside the notes_ group the rest of this object uses.
                    AppIcon_ww6aTOc(
                        AppIcons.fax,
                        b.d(R.string.phone_send_fax, p0, 0),
                        null,
                        0,
                        p0,
                        0, 12)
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
     * The key -51039950 links this field, its getter `lambda$_51039950$app`, and the h.h call.
     */
    private val _lambda_51039950: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -51039950,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C189@10143L37,189@10138L43:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(-51039950, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$-51039950.<anonymous> (NotesScreen.kt:189)")
                    }
                    // Draws the R.string.notes_delete text that the icon-only delete lambda leaves
                    // out.
                    n1.b(
                        b.d(R.string.notes_delete, p0, 0),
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
                        p0,
                        0,
                        0,
                        262142)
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
     * The second three-argument lambda. Its key is -611056894, and it uses the same mask-17 check
     * as lambda_1914438788.
     */
    private val _lambda_611056894: Function3<t0, g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        -611056894,
        false,
        object : Function3<t0, g, Int, Unit> {
            override fun invoke(
                p0: t0,
                p1: g,
                p2: Int
            ) {
                h.d(p1, "C253@14249L37,253@14244L43:NotesScreen.kt#rfi4b5")
                if (p1.C(p2 and 17 != 16, p2 and 1)) {
                    if (h.c()) {
                        h.h(-611056894, p2, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$-611056894.<anonymous> (NotesScreen.kt:253)")
                    }
                    // The R.string.notes_delete resource appears three times: here, in
                    // _lambda_51039950, and as a HeaderTitle in lambda_1800983753.
                    n1.b(
                        b.d(R.string.notes_delete, p1, 0),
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
     * The key 755592856 is positive, so the field name has no underscore.
     */
    private val lambda_755592856: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        755592856,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C174@9149L36,174@9125L61:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(755592856, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$755592856.<anonymous> (NotesScreen.kt:174)")
                    }
                    // AppIcons.share with R.string.notes_share, using the same trailing 0 and 12
                    // as the pdf and fax icons.
                    AppIcon_ww6aTOc(
                        AppIcons.share,
                        b.d(R.string.notes_share, p0, 0),
                        null,
                        0,
                        p0,
                        0, 12)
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
     * The key 916247946 must match the h.h call inside.
     */
    private val lambda_916247946: Function2<g, Int, Unit> = androidx.compose.runtime.internal.b.b(
        916247946,
        false,
        object : Function2<g, Int, Unit> {
            override fun invoke(
                p0: g,
                p1: Int
            ) {
                h.d(p0, "C245@13839L45,245@13834L51:NotesScreen.kt#rfi4b5")
                if (p0.C(p1 and 3 != 2, p1 and 1)) {
                    if (h.c()) {
                        h.h(916247946, p1, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$NotesScreenKt.lambda\$916247946.<anonymous> (NotesScreen.kt:245)")
                    }
                    // Draws the R.string.notes_delete_confirm text with the standard n1.b argument
                    // pattern.
                    n1.b(
                        b.d(R.string.notes_delete_confirm, p0, 0),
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
                        p0,
                        0,
                        0,
                        262142)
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
     * Each getter returns its private field unchanged, so every read gives the same instance. A
     * negative key appears as lambda$_ plus its digits: key -1190367761 is exposed as
     * `lambda$_1190367761$app`.
     */
    val `lambda$_1190367761$app`: Function2<g, Int, Unit>
        get() = _lambda_1190367761

    val `lambda$_170414371$app`: Function2<g, Int, Unit>
        get() = _lambda_170414371

    val `lambda$_1762981250$app`: Function2<g, Int, Unit>
        get() = _lambda_1762981250

    val `lambda$_1782172549$app`: Function2<g, Int, Unit>
        get() = _lambda_1782172549

    val `lambda$_398675322$app`: Function2<g, Int, Unit>
        get() = _lambda_398675322

    val `lambda$_51039950$app`: Function2<g, Int, Unit>
        get() = _lambda_51039950

    /**
     * One of the two getters typed Function3, so callers must pass a t0 before the g and the Int.
     */
    val `lambda$_611056894$app`: Function3<t0, g, Int, Unit>
        get() = _lambda_611056894

    val `lambda$1211929205$app`: Function2<g, Int, Unit>
        get() = lambda_1211929205

    val `lambda$1800983753$app`: Function2<g, Int, Unit>
        get() = lambda_1800983753

    val `lambda$1914438788$app`: Function3<t0, g, Int, Unit>
        get() = lambda_1914438788

    val `lambda$268519046$app`: Function2<g, Int, Unit>
        get() = lambda_268519046

    val `lambda$755592856$app`: Function2<g, Int, Unit>
        get() = lambda_755592856

    /**
     * The last getter. Positive keys appear without an underscore, for example 916247946 as
     * `lambda$916247946$app`.
     */
    val `lambda$916247946$app`: Function2<g, Int, Unit>
        get() = lambda_916247946
}
