/*
 * Builds 25 composable lambdas once, keeps each in a private val of this object, and hands that
 * same instance to every caller through a matching getLambda getter. Each lambda comes from b.b
 * with the flag false and an integer key. The key equals the number in the field name, negated
 * where the getter name starts with an underscore. Inside each lambda, a test on the changed bits
 * chooses between the body and a lone composer.z() call. The bodies make an n1.b call with a
 * string resource or an AppIcon_ww6aTOc icon with a resource description, and the up and down
 * icons also keep a layer block across passes.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.layout.x0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.ui.graphics.o
import androidx.compose.ui.graphics.p
import androidx.compose.ui.unit.e

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.ComponentsKt
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import kotlin.q

// Shared composable lambdas used by the PDF dialogs.
object `ComposableSingletons$PdfDialogsKt` {
    /**
     * Takes a t0 receiver plus the composer and the changed flags. Its key is -1972800064 although
     * the field name drops the sign; the getter shows the sign as a leading underscore. Apart from
     * the guard and the h calls, it makes no icon, text or layout call, so it adds no content of
     * its own.
     */
    private val lambda_1972800064: Function3<t0, g, Int, q> = b.b(
        -1972800064,
        false
    ) { it: t0, composer: g, changed: Int ->
        h.d(composer, "C:PdfDialogs.kt#wqs91p")
        // A receiver lambda masks changed with 0x11 (17) and passes true unless the result is
        // exactly 16. For changed = 16, 16 and 17 gives 16, so C gets false; for changed = 17 the
        // result is 17, so C gets true. The low bit, changed and 1, goes in as the second
        // argument.
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
            // h.c() is asked again before h.g below instead of being kept in a local, so each of
            // the two calls depends on the value at its own moment.
            if (h.c()) {
                h.h(
                    -1972800064,
                    changed,
                    -1,
                    "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-1972800064.<anonymous> (PdfDialogs.kt:72)"
                )
            }
            if (h.c()) {
                h.g()
            }
        } else {
            // When composer.C returns false, this is the only call the lambda makes, so no
            // resource lookup or icon call happens on that path.
            composer.z()
        }
        // Every path ends in q.a as the lambda's result, whichever branch ran.
        q.a
    } as Function3<t0, g, Int, q>

    /**
     * Has the same empty body as the lambda above but no t0 receiver, so its type is the
     * two-argument kotlin.jvm.functions.b and it cannot go where a Function3 is expected.
     */
    private val lambda_517299005: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            -517299005,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C:PdfDialogs.kt#wqs91p")
            // Without a receiver the mask is 3. For changed = 2, 2 and 3 gives 2, so C gets false
            // and composer.z() runs; for changed = 0, 1 or 3 the result is not 2, so the body
            // runs.
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -517299005,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-517299005.<anonymous> (PdfDialogs.kt:73)"
                    )
                }
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Close icon whose description comes from R.string.pdf_close. The lookup takes the composer,
     * so it happens only inside the guarded branch.
     */
    private val lambda_244452127: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            -244452127,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C86@4360L34,86@4336L59:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -244452127,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-244452127.<anonymous> (PdfDialogs.kt:86)"
                    )
                }
                // The final 12 is 0b1100, bits 2 and 3, which lines up with argument 2 (null) and
                // argument 3 (0L), the two left unset. The icon and the description, arguments 0
                // and 1, are always given.
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getClose(), androidx.compose.ui.res.b.d(R.string.pdf_close, composer, 0), null, 0L, composer, 6, 12)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Receiver lambda whose only content is R.string.pdf_org_save.
     */
    private val lambda_1219974131: Function3<t0, g, Int, q> =
        b.b(
            1219974131,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C205@9829L37,205@9824L43:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1219974131,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1219974131.<anonymous> (PdfDialogs.kt:205)"
                    )
                }
                // 262142 is 0x3FFFE, bits 1 through 17, which lines up with arguments 1 through
                // 17, all null, 0L, 0 or false here. Only argument 0, the resolved string, carries
                // a value. The other single-label lambdas here pass the same 0, 0, 262142, except
                // the two add lambdas.
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_org_save, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Shows the same R.string.pdf_org_save text as the lambda at key 1219974131. It is a
     * two-argument lambda with no t0 receiver, so each of the two fits a different kind of slot.
     */
    private val lambda_84205707: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            84205707,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C268@13905L37,268@13900L43:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        84205707,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$84205707.<anonymous> (PdfDialogs.kt:268)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_org_save, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Two-argument lambda for R.string.pdf_org_save_text. Like every lambda here it captures
     * nothing outside its own parameters, so one shared instance can serve all callers.
     */
    private val lambda_93976268: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            93976268,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C269@13969L42,269@13964L48:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        93976268,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$93976268.<anonymous> (PdfDialogs.kt:269)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_org_save_text, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_org_replace. Its key, 1407957060, differs from the copy
     * lambda's 1427498182, so the two stay distinct although their bodies differ only in the
     * string.
     */
    private val lambda_1407957060: Function3<t0, g, Int, q> =
        b.b(
            1407957060,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C270@14113L40,270@14108L46:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1407957060,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1407957060.<anonymous> (PdfDialogs.kt:270)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_org_replace, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_org_copy, with the same guard and trailing ints as the
     * replace label.
     */
    private val lambda_1427498182: Function3<t0, g, Int, q> =
        b.b(
            1427498182,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C271@14258L37,271@14253L43:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1427498182,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1427498182.<anonymous> (PdfDialogs.kt:271)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_org_copy, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Two-argument lambda for R.string.pdf_org_discard. Its guard uses mask 3, unlike the receiver
     * labels around it, which use 0x11.
     */
    private val lambda_1119774580: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            1119774580,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C275@14414L40,275@14409L46:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1119774580,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1119774580.<anonymous> (PdfDialogs.kt:275)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_org_discard, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_org_discard_yes.
     */
    private val lambda_1934505197: Function3<t0, g, Int, q> =
        b.b(
            1934505197,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C276@14548L44,276@14543L50:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1934505197,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1934505197.<anonymous> (PdfDialogs.kt:276)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_org_discard_yes, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_cancel. Its key, -761313041, is negative, hence the
     * unsigned field name and the getter getLambda$_761313041$app.
     */
    private val lambda_761313041: Function3<t0, g, Int, q> =
        b.b(
            -761313041,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C277@14677L35,277@14672L41:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -761313041,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-761313041.<anonymous> (PdfDialogs.kt:277)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_cancel, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_tool_merge.
     */
    private val lambda_1512757490: Function3<t0, g, Int, q> =
        b.b(
            1512757490,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C339@17590L39,339@17585L45:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1512757490,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1512757490.<anonymous> (PdfDialogs.kt:339)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_tool_merge, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_add_file. Unlike the other labels, it passes 1 as argument
     * 14 of n1.b and uses different trailing ints.
     */
    private val lambda_985025152: Function3<t0, g, Int, q> =
        b.b(
            985025152,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C346@18019L37,346@18014L57:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        985025152,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$985025152.<anonymous> (PdfDialogs.kt:346)"
                    )
                }
                // 262142 minus 245758 is 16384, bit 14, so that bit is cleared exactly where
                // argument 14 is 1 instead of 0. The middle int is 24576 rather than 0, and the
                // same pair appears in the pdf_add_mine lambda below.
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_add_file, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 24576, 245758)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Same n1.b shape as the add-file lambda, here with R.string.pdf_add_mine; its key,
     * -1421122391, is negative.
     */
    private val lambda_1421122391: Function3<t0, g, Int, q> =
        b.b(
            -1421122391,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C349@18264L37,349@18259L57:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1421122391,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-1421122391.<anonymous> (PdfDialogs.kt:349)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_add_mine, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, null, composer, 0, 24576, 245758)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Up button icon. It pairs AppIcons ChevronLeft with the R.string.pdf_up description and a
     * modifier built from a layer block that is kept across passes.
     */
    private val lambda_1365557346: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            1365557346,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C374@20279L31,374@20335L19,374@20249L106:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1365557346,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1365557346.<anonymous> (PdfDialogs.kt:374)"
                    )
                }
                val icon = AppIcons.INSTANCE.getChevronLeft()
                val description = androidx.compose.ui.res.b.d(R.string.pdf_up, composer, 0)
                // Remembered layer block turning the chevron by 90 degrees
                h.f(composer, -1959379339, "CC(remember):PdfDialogs.kt#9igjgp")
                // The value read from composer.f() is reused as the layer block unless it equals
                // g.a_4.a().
                var rotation = composer.f()
                // A new block is built only when the read value equals g.a_4.a(). Otherwise the
                // block already read is used, so later passes build the modifier from that same
                // instance.
                if (rotation == g.a_4.a()) {
                    rotation = { graphicsLayer: p ->
                        graphicsLayer.f(90.0f)
                        q.a
                    }
                    // The fresh block goes to composer.M right after it is created, before h.e
                    // below, and is then used directly in this pass.
                    composer.M(rotation)
                }
                h.e(composer)
                // o.a receives androidx.compose.ui.h.a_4 and the block. The cast is needed because
                // rotation has the type that composer.f() returns. The final 8 leaves only bit 3
                // (argument 3, 0L) set, since argument 2 now holds the modifier; the plain close
                // icons pass 12 instead.
                ComponentsKt.AppIcon_ww6aTOc(icon, description, o.a(androidx.compose.ui.h.a_4, rotation as Function1<p, q>), 0L, composer, 390, 8)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Down button icon: ChevronRight with R.string.pdf_down and the same 90.0f block. Its group
     * key, 2089601982, differs from the -1959379339 used by the up icon.
     */
    private val lambda_1973121931: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            1973121931,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C377@20575L33,377@20633L19,377@20544L109:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1973121931,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1973121931.<anonymous> (PdfDialogs.kt:377)"
                    )
                }
                val icon = AppIcons.INSTANCE.getChevronRight()
                val description = androidx.compose.ui.res.b.d(R.string.pdf_down, composer, 0)
                // Remembered layer block turning the chevron by 90 degrees
                h.f(composer, 2089601982, "CC(remember):PdfDialogs.kt#9igjgp")
                var rotation = composer.f()
                if (rotation == g.a_4.a()) {
                    rotation = { graphicsLayer: p ->
                        graphicsLayer.f(90.0f)
                        q.a
                    }
                    composer.M(rotation)
                }
                h.e(composer)
                ComponentsKt.AppIcon_ww6aTOc(icon, description, o.a(androidx.compose.ui.h.a_4, rotation as Function1<p, q>), 0L, composer, 390, 8)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Remove icon. It uses the same AppIcons close glyph as the close button but takes its
     * description from R.string.pdf_remove.
     */
    private val lambda_230064490: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            230064490,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C380@20859L35,380@20835L60:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        230064490,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$230064490.<anonymous> (PdfDialogs.kt:380)"
                    )
                }
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getClose(), androidx.compose.ui.res.b.d(R.string.pdf_remove, composer, 0), null, 0L, composer, 6, 12)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_images_go.
     */
    private val lambda_826706328: Function3<t0, g, Int, q> =
        b.b(
            826706328,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C412@22271L38,412@22266L44:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        826706328,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$826706328.<anonymous> (PdfDialogs.kt:412)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_images_go, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Receiver lambda making three calls in order: an add icon, an x0.a call, then the
     * R.string.pdf_images_add text.
     */
    private val lambda_1352772086: Function3<t0, g, Int, q> =
        b.b(
            -1352772086,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C418@22524L49,418@22575L28,418@22610L39,418@22605L45:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1352772086,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-1352772086.<anonymous> (PdfDialogs.kt:418)"
                    )
                }
                // The icon gets a null description and w0.o with 18.0f, followed by 438 and 8. The
                // 8 again marks only argument 3 as unset.
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getAdd(), null, w0.o(androidx.compose.ui.h.a_4, e.c(18.0f)), 0L, composer, 438, 8)
                // x0.a receives w0.s with 8.0f and is placed after the 18.0f icon and before the
                // text.
                x0.a(w0.s(androidx.compose.ui.h.a_4, e.c(8.0f)), composer, 6)
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_images_add, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Second up icon, with a body identical to the one at key 1365557346. Its own key and its
     * group key, 2065919625, keep it a separate instance.
     */
    private val lambda_1320753802: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            -1320753802,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C433@23802L31,433@23858L19,433@23772L106:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1320753802,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-1320753802.<anonymous> (PdfDialogs.kt:433)"
                    )
                }
                val icon = AppIcons.INSTANCE.getChevronLeft()
                val description = androidx.compose.ui.res.b.d(R.string.pdf_up, composer, 0)
                // Remembered layer block turning the chevron by 90 degrees
                h.f(composer, 2065919625, "CC(remember):PdfDialogs.kt#9igjgp")
                var rotation = composer.f()
                if (rotation == g.a_4.a()) {
                    rotation = { graphicsLayer: p ->
                        graphicsLayer.f(90.0f)
                        q.a
                    }
                    composer.M(rotation)
                }
                h.e(composer)
                ComponentsKt.AppIcon_ww6aTOc(icon, description, o.a(androidx.compose.ui.h.a_4, rotation as Function1<p, q>), 0L, composer, 390, 8)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Second down icon, matching the lambda at key 1973121931 apart from its key, -356387411, and
     * its group key, 1109085536.
     */
    private val lambda_356387411: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            -356387411,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C436@24115L33,436@24173L19,436@24084L109:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -356387411,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-356387411.<anonymous> (PdfDialogs.kt:436)"
                    )
                }
                val icon = AppIcons.INSTANCE.getChevronRight()
                val description = androidx.compose.ui.res.b.d(R.string.pdf_down, composer, 0)
                // Remembered layer block turning the chevron by 90 degrees
                h.f(composer, 1109085536, "CC(remember):PdfDialogs.kt#9igjgp")
                var rotation = composer.f()
                if (rotation == g.a_4.a()) {
                    rotation = { graphicsLayer: p ->
                        graphicsLayer.f(90.0f)
                        q.a
                    }
                    composer.M(rotation)
                }
                h.e(composer)
                ComponentsKt.AppIcon_ww6aTOc(icon, description, o.a(androidx.compose.ui.h.a_4, rotation as Function1<p, q>), 0L, composer, 390, 8)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Second remove icon, making the same call as the lambda at key 230064490 but under key
     * -1626003602.
     */
    private val lambda_1626003602: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            -1626003602,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C439@24379L35,439@24355L60:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1626003602,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-1626003602.<anonymous> (PdfDialogs.kt:439)"
                    )
                }
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getClose(), androidx.compose.ui.res.b.d(R.string.pdf_remove, composer, 0), null, 0L, composer, 6, 12)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Share icon, with its description from R.string.pdf_action_share.
     */
    private val lambda_1286704285: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            -1286704285,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C467@25715L41,467@25691L66:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1286704285,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-1286704285.<anonymous> (PdfDialogs.kt:467)"
                    )
                }
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getShare(), androidx.compose.ui.res.b.d(R.string.pdf_action_share, composer, 0), null, 0L, composer, 6, 12)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Mail icon, with its description from R.string.pdf_action_mail.
     */
    private val lambda_1874137844: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            -1874137844,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C468@25826L40,468@25803L64:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1874137844,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$-1874137844.<anonymous> (PdfDialogs.kt:468)"
                    )
                }
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getMail(), androidx.compose.ui.res.b.d(R.string.pdf_action_mail, composer, 0), null, 0L, composer, 6, 12)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Fax icon with R.string.pdf_action_fax. Its trailing 6 and 12 match the other icon-only
     * lambdas.
     */
    private val lambda_1383712875: kotlin.jvm.functions.b<g, Int, q> =
        b.b(
            1383712875,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C469@25934L39,469@25912L62:PdfDialogs.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1383712875,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfDialogsKt.lambda\$1383712875.<anonymous> (PdfDialogs.kt:469)"
                    )
                }
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getFax(), androidx.compose.ui.res.b.d(R.string.pdf_action_fax, composer, 0), null, 0L, composer, 6, 12)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Each getter returns the val assigned when the object is first used, so repeated calls give
     * the same lambda object and never a new one.
     */
    fun `getLambda$_1286704285$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1286704285
    }

    fun `getLambda$_1320753802$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1320753802
    }

    fun `getLambda$_1352772086$app`(): Function3<t0, g, Int, q> {
        return lambda_1352772086
    }

    fun `getLambda$_1421122391$app`(): Function3<t0, g, Int, q> {
        return lambda_1421122391
    }

    fun `getLambda$_1626003602$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1626003602
    }

    fun `getLambda$_1874137844$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1874137844
    }

    /**
     * Getters for negative keys carry a leading underscore in place of the minus sign.
     */
    fun `getLambda$_1972800064$app`(): Function3<t0, g, Int, q> {
        return lambda_1972800064
    }

    fun `getLambda$_244452127$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_244452127
    }

    fun `getLambda$_356387411$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_356387411
    }

    fun `getLambda$_517299005$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_517299005
    }

    fun `getLambda$_761313041$app`(): Function3<t0, g, Int, q> {
        return lambda_761313041
    }

    /**
     * From here on the keys are positive, and the getter names carry the digits directly.
     */
    fun `getLambda$1119774580$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1119774580
    }

    fun `getLambda$1219974131$app`(): Function3<t0, g, Int, q> {
        return lambda_1219974131
    }

    fun `getLambda$1365557346$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1365557346
    }

    fun `getLambda$1383712875$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1383712875
    }

    fun `getLambda$1407957060$app`(): Function3<t0, g, Int, q> {
        return lambda_1407957060
    }

    fun `getLambda$1427498182$app`(): Function3<t0, g, Int, q> {
        return lambda_1427498182
    }

    fun `getLambda$1512757490$app`(): Function3<t0, g, Int, q> {
        return lambda_1512757490
    }

    fun `getLambda$1934505197$app`(): Function3<t0, g, Int, q> {
        return lambda_1934505197
    }

    fun `getLambda$1973121931$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1973121931
    }

    fun `getLambda$230064490$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_230064490
    }

    fun `getLambda$826706328$app`(): Function3<t0, g, Int, q> {
        return lambda_826706328
    }

    fun `getLambda$84205707$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_84205707
    }

    fun `getLambda$93976268$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_93976268
    }

    /**
     * Returns the add-file label lambda. The fields are vals, so no stored lambda can be swapped
     * after initialisation.
     */
    fun `getLambda$985025152$app`(): Function3<t0, g, Int, q> {
        return lambda_985025152
    }
}
