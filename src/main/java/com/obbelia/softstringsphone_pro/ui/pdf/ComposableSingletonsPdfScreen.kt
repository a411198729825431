/*
 * Builds 15 composable lambdas once, keeps each in a private val of this object, and returns it
 * unchanged from its getLambda getter. There are three shapes: a receiver of
 * androidx.compose.foundation.lazy.b, a receiver of t0, or just the composer and the changed
 * flags. In each shape a mask test picks either the body or composer.z(). Most bodies are a single
 * n1.b label from a string resource; others place a title and subtitle pair, an icon-plus-text
 * button, or a row laid out by hand through the composer with a material3.t0.a call and a label.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.r0
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.u0
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.layout.x0
import androidx.compose.foundation.lazy.b
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.l
import androidx.compose.runtime.m0
import androidx.compose.ui.layout.f
import androidx.compose.ui.unit.e

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.ComponentsKt
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import kotlin.q

// Shared composable lambdas used by the PDF screen.
object `ComposableSingletons$PdfScreenKt` {
    /**
     * Receiver lambda of androidx.compose.foundation.lazy.b that makes two n1.b calls in order:
     * R.string.pdf_title, then R.string.pdf_subtitle. Each takes values from g0.a.
     */
    private val lambda_1639819859: Function3<b, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            1639819859,
            false
        ) { it: b, composer: g, changed: Int ->
            h.d(composer, "C238@11101L34,238@11159L10,238@11096L123,239@11241L37,239@11302L10,239@11347L11,239@11236L140:PdfScreen.kt#wqs91p")
            // Uses the same 0x11 mask as the receiver lambdas in the dialogs object. changed = 17
            // runs the body, while changed = 16 leads straight to composer.z().
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1639819859,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$1639819859.<anonymous> (PdfScreen.kt:238)"
                    )
                }
                // 131006 is 262142 minus 131136, which clears bits 6 and 17. Those match argument
                // 6, androidx.compose.ui.text.font.g.i.b(), and argument 17, the value from
                // g0.a.d(...).e(), the two set besides the text. 1572864 takes the place of the 0
                // that the plain labels pass.
                n1.b(
                    androidx.compose.ui.res.b.d(R.string.pdf_title, composer, 0),
                    null,
                    0L,
                    null,
                    0L,
                    null,
                    androidx.compose.ui.text.font.g.i.b(),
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
                    g0.a.d(composer, g0.b).e(),
                    composer,
                    1572864,
                    0,
                    131006
                )
                // Here 131066 is 262142 minus 131076, which clears bits 2 and 17. Those match
                // g0.a.a(composer, g0.b).j() at argument 2 and g0.a.d(composer, g0.b).b() at
                // argument 17.
                n1.b(
                    androidx.compose.ui.res.b.d(R.string.pdf_subtitle, composer, 0),
                    null,
                    g0.a.a(composer, g0.b).j(),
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
                    g0.a.d(composer, g0.b).b(),
                    composer,
                    0,
                    0,
                    131066
                )
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<b, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_open_file, ending in the same 0, 0, 262142 as the single
     * labels in the dialogs object.
     */
    private val lambda_1626328261: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            -1626328261,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C251@12223L38,251@12218L44:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1626328261,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$-1626328261.<anonymous> (PdfScreen.kt:251)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_open_file, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * androidx.compose.foundation.lazy.b receiver lambda whose only content is a material3.t0.c
     * call; it has no text.
     */
    private val lambda_1022810008: Function3<b, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            1022810008,
            false
        ) { it: b, composer: g, changed: Int ->
            h.d(composer, "C255@12363L48:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1022810008,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$1022810008.<anonymous> (PdfScreen.kt:255)"
                    )
                }
                // Only argument 0, w0.f with 0.0f and 1, is set. The final 30 is 0b11110, bits 1
                // to 4, which lines up with the 0L, 0L, 0 and 0.0f arguments left at zero values.
                androidx.compose.material3.t0.c(w0.f(androidx.compose.ui.h.a_4, 0.0f, 1, null), 0L, 0L, 0, 0.0f, composer, 6, 30)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<b, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_my_empty. It uses the same g0.a.a(...).j() and
     * g0.a.d(...).b() pair as the subtitle, so its last int is again 131066.
     */
    private val lambda_1137833679: Function3<b, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            1137833679,
            false
        ) { it: b, composer: g, changed: Int ->
            h.d(composer, "C257@12479L37,257@12540L10,257@12585L11,257@12474L140:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1137833679,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$1137833679.<anonymous> (PdfScreen.kt:257)"
                    )
                }
                n1.b(
                    androidx.compose.ui.res.b.d(R.string.pdf_my_empty, composer, 0),
                    null,
                    g0.a.a(composer, g0.b).j(),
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
                    g0.a.d(composer, g0.b).b(),
                    composer,
                    0,
                    0,
                    131066
                )
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<b, g, Int, q>

    /**
     * Two-argument lambda that lays out a row itself through the composer rather than through one
     * call. The row holds a material3.t0.a call and the R.string.pdf_working label, with a
     * modifier from n0.i and 20.0f.
     */
    private val lambda_1370226892: kotlin.jvm.functions.b<g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            1370226892,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C264@13036L292:PdfScreen.kt#wqs91p")
            // changed = 2 is the only low-bit pattern that takes the else branch; 0, 1 and 3 all
            // run the row.
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1370226892,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$1370226892.<anonymous> (PdfScreen.kt:264)"
                    )
                }
                // Row with a progress indicator and a "working" label, laid out inline
                val modifier = n0.i(androidx.compose.ui.h.a_4, e.c(20.0f))
                // Vertical alignment comes from androidx.compose.ui.b.a_4.i(), and the spacing on
                // the next line is 14.0f through androidx.compose.foundation.layout.g.a.l. Both
                // feed r0.a below.
                val verticalAlignment = androidx.compose.ui.b.a_4.i()
                val horizontalArrangement = androidx.compose.foundation.layout.g.a.l(e.c(14.0f))
                // First of five h.f calls in this body. Its label names Row with modifier,
                // horizontalArrangement, verticalAlignment and content.
                h.f(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
                // r0.a receives the arrangement and the alignment plus 54; its result is the first
                // value given to the updater below.
                val measurePolicy: f = r0.a(horizontalArrangement, verticalAlignment, composer, 54)
                h.f(composer, -1159599143, "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
                // Hashes the value from androidx.compose.runtime.e.b(composer, 0). It is computed
                // before the node branch, so it is ready for the updater calls.
                val compositeKeyHash = androidx.compose.runtime.e.b(composer, 0).hashCode()
                val localMap: l = composer.G()
                // androidx.compose.ui.g.c receives the composer and the 20.0f modifier; its result
                // is the last value given to the updater.
                val materialized = androidx.compose.ui.g.c(composer, modifier)
                val factory = androidx.compose.ui.node.g.d_2.b()
                h.f(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
                // If composer.v() is not an androidx.compose.runtime.a,
                // androidx.compose.runtime.e.c() is called; nothing else in the body reads the
                // result of this test.
                if (composer.v() !is androidx.compose.runtime.a) {
                    androidx.compose.runtime.e.c()
                }
                // composer.s() comes before the branch and composer.T() comes after the content,
                // so the two calls bracket the node.
                composer.s()
                // When composer.m() is true, the factory from g.d_2.b() is passed to composer.x;
                // otherwise composer.J() runs. The factory is used only on the first branch.
                if (composer.m()) {
                    composer.x(factory)
                } else {
                    composer.J()
                }
                // Four calls pair a value with a key from androidx.compose.ui.node.g.d_2, in this
                // order: the measure policy, the composer.G() map, the key hash, then the
                // materialized modifier. The m0.c call between them takes a key with no value.
                val updater = m0.a(composer)
                m0.d(updater, measurePolicy, androidx.compose.ui.node.g.d_2.d())
                m0.d(updater, localMap, androidx.compose.ui.node.g.d_2.f())
                m0.b(updater, compositeKeyHash, androidx.compose.ui.node.g.d_2.c())
                m0.c(updater, androidx.compose.ui.node.g.d_2.a())
                m0.d(updater, materialized, androidx.compose.ui.node.g.d_2.e())
                h.f(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
                val rowScope: t0 = u0.a
                h.f(composer, -1462900383, "C265@13192L47,266@13269L36,266@13264L42:PdfScreen.kt#wqs91p")
                // The 28.0f size goes through w0.o. The final 62 is 0b111110, bits 1 to 5, for the
                // five arguments after the modifier, which are left at 0L, 0.0f or 0.
                androidx.compose.material3.t0.a(w0.o(androidx.compose.ui.h.a_4, e.c(28.0f)), 0L, 0.0f, 0L, 0, 0.0f, composer, 6, 62)
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_working, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                // These five h.e calls answer the five h.f calls above, with composer.T() after
                // the first two. New content belongs before this sequence so the order of opening
                // and closing calls stays as it is.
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
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_ok.
     */
    private val lambda_106359094: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            106359094,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C367@18156L31,367@18151L37:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        106359094,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$106359094.<anonymous> (PdfScreen.kt:367)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_ok, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_cancel. The same string comes back at keys 1148957207 and
     * -313410475, each a separate instance.
     */
    private val lambda_1207470792: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            -1207470792,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C369@18285L35,369@18280L41:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1207470792,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$-1207470792.<anonymous> (PdfScreen.kt:369)"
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
     * Two-argument lambda for R.string.pdf_action_rename, guarded with mask 3.
     */
    private val lambda_1790754883: kotlin.jvm.functions.b<g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            -1790754883,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C361@17701L42,361@17696L48:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1790754883,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$-1790754883.<anonymous> (PdfScreen.kt:361)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_action_rename, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Two-argument lambda for R.string.pdf_name.
     */
    private val lambda_58036170: kotlin.jvm.functions.b<g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            58036170,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C362@17847L33,362@17842L39:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        58036170,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$58036170.<anonymous> (PdfScreen.kt:362)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_name, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_action_delete. Its negative key shows as a leading
     * underscore in the getter name.
     */
    private val lambda_1832180203: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            -1832180203,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C380@18762L42,380@18757L48:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -1832180203,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$-1832180203.<anonymous> (PdfScreen.kt:380)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_action_delete, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Second pdf_cancel label, under key 1148957207.
     */
    private val lambda_1148957207: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            1148957207,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C382@18902L35,382@18897L41:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1148957207,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$1148957207.<anonymous> (PdfScreen.kt:382)"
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
     * Icon, x0.a call and text in the same order and with the same sizes (18.0f and 8.0f) as the
     * add-images content in the dialogs object, here with R.string.pdf_choose_file.
     */
    private val lambda_139259530: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            -139259530,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C496@26023L49,496@26074L28,496@26109L40,496@26104L46:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -139259530,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$-139259530.<anonymous> (PdfScreen.kt:496)"
                    )
                }
                ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getAdd(), null, w0.o(androidx.compose.ui.h.a_4, e.c(18.0f)), 0L, composer, 438, 8)
                x0.a(w0.s(androidx.compose.ui.h.a_4, e.c(8.0f)), composer, 6)
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_choose_file, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Receiver lambda for R.string.pdf_action_compress.
     */
    private val lambda_731299177: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            -731299177,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C522@27619L44,522@27614L50:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -731299177,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$-731299177.<anonymous> (PdfScreen.kt:522)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_action_compress, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as Function3<t0, g, Int, q>

    /**
     * Third pdf_cancel label, under key -313410475.
     */
    private val lambda_313410475: Function3<t0, g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            -313410475,
            false
        ) { it: t0, composer: g, changed: Int ->
            h.d(composer, "C523@27735L35,523@27730L41:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 0x11) != 16, changed and 1)) {
                if (h.c()) {
                    h.h(
                        -313410475,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$-313410475.<anonymous> (PdfScreen.kt:523)"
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
     * Two-argument twin of the compress label above, for slots that take no t0 receiver.
     */
    private val lambda_1378644016: kotlin.jvm.functions.b<g, Int, q> =
        androidx.compose.runtime.internal.b.b(
            1378644016,
            false
        ) { composer: g, changed: Int ->
            h.d(composer, "C509@26564L44,509@26559L50:PdfScreen.kt#wqs91p")
            if (composer.C((changed and 3) != 2, changed and 1)) {
                if (h.c()) {
                    h.h(
                        1378644016,
                        changed,
                        -1,
                        "com.obbelia.softstringsphone_pro.ui.pdf.ComposableSingletons\$PdfScreenKt.lambda\$1378644016.<anonymous> (PdfScreen.kt:509)"
                    )
                }
                n1.b(androidx.compose.ui.res.b.d(R.string.pdf_action_compress, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142)
                if (h.c()) {
                    h.g()
                }
            } else {
                composer.z()
            }
            q.a
        } as kotlin.jvm.functions.b<g, Int, q>

    /**
     * Each getter hands back the field that was set once when the object was initialised, so
     * callers that compare by identity always see the same lambda.
     */
    fun `getLambda$_1207470792$app`(): Function3<t0, g, Int, q> {
        return lambda_1207470792
    }

    fun `getLambda$_139259530$app`(): Function3<t0, g, Int, q> {
        return lambda_139259530
    }

    fun `getLambda$_1626328261$app`(): Function3<t0, g, Int, q> {
        return lambda_1626328261
    }

    fun `getLambda$_1790754883$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1790754883
    }

    fun `getLambda$_1832180203$app`(): Function3<t0, g, Int, q> {
        return lambda_1832180203
    }

    fun `getLambda$_313410475$app`(): Function3<t0, g, Int, q> {
        return lambda_313410475
    }

    fun `getLambda$_731299177$app`(): Function3<t0, g, Int, q> {
        return lambda_731299177
    }

    fun `getLambda$1022810008$app`(): Function3<b, g, Int, q> {
        return lambda_1022810008
    }

    fun `getLambda$106359094$app`(): Function3<t0, g, Int, q> {
        return lambda_106359094
    }

    fun `getLambda$1137833679$app`(): Function3<b, g, Int, q> {
        return lambda_1137833679
    }

    fun `getLambda$1148957207$app`(): Function3<t0, g, Int, q> {
        return lambda_1148957207
    }

    fun `getLambda$1370226892$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1370226892
    }

    fun `getLambda$1378644016$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_1378644016
    }

    fun `getLambda$1639819859$app`(): Function3<b, g, Int, q> {
        return lambda_1639819859
    }

    /**
     * Last getter, returning the pdf_name label lambda.
     */
    fun `getLambda$58036170$app`(): kotlin.jvm.functions.b<g, Int, q> {
        return lambda_58036170
    }
}
