/*
 * Builds a fixed set of lambdas once, when the object first initializes. Each field passes a
 * numeric key, false and a reference to one private content function to b.b, then casts the result
 * to either Function3<t0, g, Int, q> or kotlin.jvm.functions.b<g, Int, q>. Every content function
 * follows the same sequence: h.d with a SendScreen.kt source string, a composer.C test on bits of
 * changed, and an h.h/h.g pair when h.c() is true, or composer.z() when the test fails. The body
 * passes one string to n1.b, one icon to FaxIcon_ww6aTOc, or calls an icon, x0.a and n1.b in that
 * order.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.layout.x0
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.ui.text.style.c
import androidx.compose.ui.unit.e

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.theme.FaxIcons

import kotlin.jvm.functions.Function3
import kotlin.q

// Cached composable lambdas used by SendScreen, keyed by their compose group keys.
internal object `ComposableSingletons$SendScreenKt` {

    /**
     * The name and key match except for the sign. The underscore in the name stands for the minus
     * of -1572889872, and the content function name content1572889872 drops the sign entirely.
     * Fields typed Function3<t0, g, Int, q> always point at content functions that take a t0 first
     * and test changed against 0x11 rather than 3.
     */
    internal var `lambda$_1572889872`: Function3<t0, g, Int, q> =
        b.b(-1572889872, false, ::content1572889872) as Function3<t0, g, Int, q>
        /**
         * The setter is private and nothing in this object assigns any field again. Each field
         * therefore keeps the value b.b returned during initialization for as long as the object
         * lives.
         */
        private set

    /**
     * This is the second scoped field, for R.string.fx_cancel. Its key -361068406 must equal the
     * one inside content361068406's h.h call.
     */
    internal var `lambda$_361068406`: Function3<t0, g, Int, q> =
        b.b(-361068406, false, ::content361068406) as Function3<t0, g, Int, q>
        private set

    /**
     * This key is positive, so the field name carries no underscore. The sign rule is the only
     * difference in how positive and negative keys are spelled across the field, the content
     * function and the h.h trace string.
     */
    internal var `lambda$2145662899`: Function3<t0, g, Int, q> =
        b.b(2145662899, false, ::content2145662899) as Function3<t0, g, Int, q>
        private set

    /**
     * This is the first two-argument field. kotlin.jvm.functions.b<g, Int, q> pairs only with
     * content functions taking (composer, changed), and those always test changed and 3 against 2.
     * A new field must keep its type, its function's parameter list and its mask form in
     * agreement.
     */
    internal var `lambda$1942456073`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(1942456073, false, ::content1942456073) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_2116341400`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-2116341400, false, ::content2116341400) as kotlin.jvm.functions.b<g, Int, q>
        private set

    /**
     * This scoped lambda runs three calls: the attach icon, x0.a, then R.string.tpl_button. The
     * fields at 80 and 84 reference the same resource and icon again, but as two separate
     * two-argument lambdas with their own keys.
     */
    internal var `lambda$_1726692006`: Function3<t0, g, Int, q> =
        b.b(-1726692006, false, ::content1726692006) as Function3<t0, g, Int, q>
        private set

    internal var `lambda$879676956`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(879676956, false, ::content879676956) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_1758795181`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-1758795181, false, ::content1758795181) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_822079596`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-822079596, false, ::content822079596) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$114635989`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(114635989, false, ::content114635989) as kotlin.jvm.functions.b<g, Int, q>
        private set

    /**
     * The send_scan text and the scan icon at 68 are separate fields with separate keys, not one
     * combined body.
     */
    internal var `lambda$1002209646`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(1002209646, false, ::content1002209646) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$1172649969`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(1172649969, false, ::content1172649969) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_1345757531`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-1345757531, false, ::content1345757531) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_761364376`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-761364376, false, ::content761364376) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_1933219802`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-1933219802, false, ::content1933219802) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_1348826647`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-1348826647, false, ::content1348826647) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_286440315`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-286440315, false, ::content286440315) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_564011129`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-564011129, false, ::content564011129) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_723967893`: Function3<t0, g, Int, q> =
        b.b(-723967893, false, ::content723967893) as Function3<t0, g, Int, q>
        private set

    /**
     * The keys of these text-only fields are unrelated to one another. Their order here follows
     * the order of the source strings, not the key values.
     */
    internal var `lambda$_835423455`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-835423455, false, ::content835423455) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_476445224`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-476445224, false, ::content476445224) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_1263420908`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-1263420908, false, ::content1263420908) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_523679119`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-523679119, false, ::content523679119) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_1797645237`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-1797645237, false, ::content1797645237) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$424610152`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(424610152, false, ::content424610152) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$1280595201`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(1280595201, false, ::content1280595201) as kotlin.jvm.functions.b<g, Int, q>
        private set

    /**
     * This is a scoped lambda whose body holds only FaxIcons.mail. The other icon-only fields are
     * two-argument types.
     */
    internal var `lambda$_2097227726`: Function3<t0, g, Int, q> =
        b.b(-2097227726, false, ::content2097227726) as Function3<t0, g, Int, q>
        private set

    internal var `lambda$1252519281`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(1252519281, false, ::content1252519281) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$_484020437`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(-484020437, false, ::content484020437) as kotlin.jvm.functions.b<g, Int, q>
        private set

    internal var `lambda$1441592538`: kotlin.jvm.functions.b<g, Int, q> =
        b.b(1441592538, false, ::content1441592538) as kotlin.jvm.functions.b<g, Int, q>
        private set

    /**
     * This last field is scoped. Its n1.b call is the only one in the object that adds a
     * c.a(c.b.a()) argument.
     */
    internal var `lambda$_59513066`: Function3<t0, g, Int, q> =
        b.b(-59513066, false, ::content59513066) as Function3<t0, g, Int, q>
        private set

    /**
     * This function passes the text for R.string.scan_leave_title to n1.b. The composer.C test
     * skips the body only when the low two bits of changed equal 2. For changed = 2, 2 and 3 = 2,
     * the condition is false and the else branch calls composer.z(). For changed = 0, 1 or 3, the
     * masked value is 0, 1 or 3, and the body runs.
     */
    private fun content1942456073(composer: g, changed: Int): q {
        // h.d is always the first call, ahead of the composer.C test. It takes this function's own
        // SendScreen.kt source string, and every function below starts the same way.
        h.d(composer, "C133@6356L41,133@6351L47:SendScreen.kt#uhkhtw")
        // The second argument, changed and 1, is the lowest bit on its own. For changed = 3 it is
        // 1, and for changed = 2 it is 0.
        if (composer.C(changed and 3 != 2, changed and 1)) {
            // h.h runs only when h.c() is true. Its key 1942456073 must be the same number the
            // field passes to b.b, and its trace text names SendScreen.kt:133. The third argument
            // is -1 in every h.h call here.
            if (h.c()) {
                h.h(
                    1942456073, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$1942456073.<anonymous> (SendScreen.kt:133)"
                )
            }
            // The string comes from androidx.compose.ui.res.b.d, given the resource id, the
            // composer and 0, and it fills the first slot. Every later slot gets null, 0 or false,
            // ending with composer, 0, 0 and 0x3fffe. The same tail appears in each resource-text
            // call except the last two functions.
            n1.b(
                androidx.compose.ui.res.b.d(R.string.scan_leave_title, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            // h.g is guarded by the same h.c() test as h.h. The two stay paired as long as h.c()
            // gives the same answer at both points.
            if (h.c()) {
                h.g()
            }
        } else {
            // composer.z() is the only call on the failing path. n1.b, h.h and h.g are not reached
            // there.
            composer.z()
        }
        // Both branches end at this single return of q.a, and no value from the body is carried
        // out.
        return q.a
    }

    /**
     * This has the same shape as content1942456073, with R.string.scan_leave_text. The key
     * -2116341400 is negative in the field and the h.h call, but unsigned in this function's name.
     */
    private fun content2116341400(composer: g, changed: Int): q {
        h.d(composer, "C134@6428L40,134@6423L46:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -2116341400, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-2116341400.<anonymous> (SendScreen.kt:134)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.scan_leave_text, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is the first scoped body, called through a Function3 field with a t0 first. Its mask is
     * changed and 0x11 compared with 16. For changed = 16, 16 and 17 = 16, so it calls
     * composer.z(). For changed = 17 or 0, the masked value is 17 or 0, so
     * R.string.scan_leave_save goes to n1.b.
     */
    private fun content1572889872(scope: t0, composer: g, changed: Int): q {
        h.d(composer, "C137@6635L40,137@6630L46:SendScreen.kt#uhkhtw")
        // Only the first condition differs from the two-argument functions. The second argument is
        // still changed and 1, so changed = 17 gives 1 and changed = 16 gives 0.
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1572889872, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1572889872.<anonymous> (SendScreen.kt:137)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.scan_leave_save, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.fx_cancel text. Apart from the resource id, the key and the
     * source strings, it matches content1572889872 line for line.
     */
    private fun content361068406(scope: t0, composer: g, changed: Int): q {
        h.d(composer, "C142@6832L34,142@6827L40:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -361068406, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-361068406.<anonymous> (SendScreen.kt:142)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.fx_cancel, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes R.string.scan_leave_skip. A new scoped text of this kind needs its resource
     * id, its key in both places and its trace line number changed together.
     */
    private fun content2145662899(scope: t0, composer: g, changed: Int): q {
        h.d(composer, "C144@6997L40,144@6992L46:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    2145662899, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$2145662899.<anonymous> (SendScreen.kt:144)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.scan_leave_skip, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * Three calls run in order: FaxIcon_ww6aTOc with FaxIcons.attach, x0.a, then n1.b with
     * R.string.tpl_button. All three sit inside one composer.C test, so either all of them run or
     * none do.
     */
    private fun content1726692006(scope: t0, composer: g, changed: Int): q {
        h.d(composer, "C276@14759L52,276@14813L28,276@14848L35,276@14843L41:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1726692006, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1726692006.<anonymous> (SendScreen.kt:276)"
                )
            }
            // The third argument is w0.o applied to androidx.compose.ui.h.a_4 and e.c(18f). Most
            // icons here pass 18f. The close and edit icons pass 20f, while phone and mail pass
            // null in that slot.
            FaxIcon_ww6aTOc(
                FaxIcons.attach,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        18f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            // x0.a receives w0.s(androidx.compose.ui.h.a_4, e.c(8f)) and is called between the
            // icon and the text. content723967893 repeats this exact call in the same position.
            x0.a(
                w0.s(androidx.compose.ui.h.a_4, e.c(8f)), composer, 6
            )
            // R.string.tpl_button is also passed by content1933219802, which has no icon or x0.a
            // call before it.
            n1.b(
                androidx.compose.ui.res.b.d(R.string.tpl_button, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.draft_save_downloads text. content59513066 uses the same
     * resource in a scoped lambda with an extra c.a argument and a different final constant.
     */
    private fun content879676956(composer: g, changed: Int): q {
        h.d(composer, "C289@15609L45,289@15604L51:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    879676956, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$879676956.<anonymous> (SendScreen.kt:289)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.draft_save_downloads, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.save_as text, in the same sequence as the other plain
     * resource-text bodies.
     */
    private fun content1758795181(composer: g, changed: Int): q {
        h.d(composer, "C290@15772L32,290@15767L38:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1758795181, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1758795181.<anonymous> (SendScreen.kt:290)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.save_as, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.share text. Only the key, the resource and the source strings
     * differ from the functions around it.
     */
    private fun content822079596(composer: g, changed: Int): q {
        h.d(composer, "C291@15912L30,291@15907L36:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -822079596, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-822079596.<anonymous> (SendScreen.kt:291)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.share, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.tpl_save text. Note that it is a different resource from
     * R.string.tpl_button.
     */
    private fun content114635989(composer: g, changed: Int): q {
        h.d(composer, "C292@16052L33,292@16047L39:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    114635989, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$114635989.<anonymous> (SendScreen.kt:292)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.tpl_save, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.send_scan text. The scan icon used alongside it is held by
     * content1172649969 under a separate key.
     */
    private fun content1002209646(composer: g, changed: Int): q {
        h.d(composer, "C299@16563L34,299@16558L40:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    1002209646, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$1002209646.<anonymous> (SendScreen.kt:299)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_scan, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is an icon-only body for FaxIcons.scan. It takes the same w0.o/18f modifier and the
     * same 0, 432 and 8 arguments as the attach, file, people, send and clock icons.
     */
    private fun content1172649969(composer: g, changed: Int): q {
        h.d(composer, "C300@16646L50:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    1172649969, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$1172649969.<anonymous> (SendScreen.kt:300)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.scan,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        18f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.send_pick text. The matching file icon is in content761364376.
     */
    private fun content1345757531(composer: g, changed: Int): q {
        h.d(composer, "C301@16770L34,301@16765L40:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1345757531, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1345757531.<anonymous> (SendScreen.kt:301)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_pick, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is an icon-only body for FaxIcons.file, with the same argument pattern as
     * content1172649969.
     */
    private fun content761364376(composer: g, changed: Int): q {
        h.d(composer, "C302@16853L50:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -761364376, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-761364376.<anonymous> (SendScreen.kt:302)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.file,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        18f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This passes R.string.tpl_button on its own, the same resource as in content1726692006.
     * Changing one does not change the other.
     */
    private fun content1933219802(composer: g, changed: Int): q {
        h.d(composer, "C303@16981L35,303@16976L41:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1933219802, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1933219802.<anonymous> (SendScreen.kt:303)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.tpl_button, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is FaxIcons.attach on its own. Its arguments are identical to the attach call inside
     * content1726692006, but it has a separate key and field.
     */
    private fun content1348826647(composer: g, changed: Int): q {
        h.d(composer, "C304@17065L52:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1348826647, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1348826647.<anonymous> (SendScreen.kt:304)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.attach,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        18f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.send_recipient text.
     */
    private fun content286440315(composer: g, changed: Int): q {
        h.d(composer, "C331@18655L39,331@18650L45:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -286440315, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-286440315.<anonymous> (SendScreen.kt:331)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_recipient, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is FaxIcons.phone with null as the third argument, then 48 and 12, where the 18f icons
     * pass 432 and 8. content2097227726 uses this same pattern for FaxIcons.mail.
     */
    private fun content564011129(composer: g, changed: Int): q {
        h.d(composer, "C332@18735L29:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -564011129, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-564011129.<anonymous> (SendScreen.kt:332)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.phone,
                null, null, 0, composer, 48, 12
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is a scoped body using the 0x11 mask. It makes the same three-call sequence as
     * content1726692006, with FaxIcons.people and R.string.send_contact instead of the attach icon
     * and the tpl_button text.
     */
    private fun content723967893(scope: t0, composer: g, changed: Int): q {
        h.d(composer, "C346@19465L52,346@19519L28,346@19554L37,346@19549L43:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -723967893, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-723967893.<anonymous> (SendScreen.kt:346)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.people,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        18f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            // This x0.a call is identical to the one in content1726692006, again placed after the
            // icon and before the text.
            x0.a(
                w0.s(androidx.compose.ui.h.a_4, e.c(8f)), composer, 6
            )
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_contact, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.send_subject text.
     */
    private fun content835423455(composer: g, changed: Int): q {
        h.d(composer, "C368@20788L37,368@20783L43:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -835423455, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-835423455.<anonymous> (SendScreen.kt:368)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_subject, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.send_message text.
     */
    private fun content476445224(composer: g, changed: Int): q {
        h.d(composer, "C375@21148L37,375@21143L43:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -476445224, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-476445224.<anonymous> (SendScreen.kt:375)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_message, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.send_when_now text. FaxIcons.send follows in content523679119
     * under its own key.
     */
    private fun content1263420908(composer: g, changed: Int): q {
        h.d(composer, "C418@23864L38,418@23859L44:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1263420908, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1263420908.<anonymous> (SendScreen.kt:418)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_when_now, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is an icon-only body for FaxIcons.send, using the shared 18f argument pattern.
     */
    private fun content523679119(composer: g, changed: Int): q {
        h.d(composer, "C419@23947L50:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -523679119, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-523679119.<anonymous> (SendScreen.kt:419)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.send,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        18f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This body passes the R.string.send_when_later text. The clock icon follows in
     * content424610152.
     */
    private fun content1797645237(composer: g, changed: Int): q {
        h.d(composer, "C428@24437L40,428@24432L46:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -1797645237, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-1797645237.<anonymous> (SendScreen.kt:428)"
                )
            }
            n1.b(
                androidx.compose.ui.res.b.d(R.string.send_when_later, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, null, composer, 0, 0, 0x3fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is an icon-only body for FaxIcons.clock, using the shared 18f argument pattern.
     */
    private fun content424610152(composer: g, changed: Int): q {
        h.d(composer, "C429@24522L51:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    424610152, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$424610152.<anonymous> (SendScreen.kt:429)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.clock,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        18f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is FaxIcons.close with e.c(20f) instead of 18f. content1441592538 has an identical body
     * under a different key.
     */
    private fun content1280595201(composer: g, changed: Int): q {
        h.d(composer, "C474@27311L51:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    1280595201, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$1280595201.<anonymous> (SendScreen.kt:474)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.close,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        20f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is a scoped body, so its skip test is changed and 0x11 against 16. It holds only
     * FaxIcons.mail, with the null, 48 and 12 pattern.
     */
    private fun content2097227726(scope: t0, composer: g, changed: Int): q {
        h.d(composer, "C490@28312L28:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -2097227726, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-2097227726.<anonymous> (SendScreen.kt:490)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.mail,
                null, null, 0, composer, 48, 12
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is FaxIcons.edit at 20f. Its fourth argument is not the constant 0 but is read through
     * the composer on each run.
     */
    private fun content1252519281(composer: g, changed: Int): q {
        h.d(composer, "C590@33602L11,590@33537L85:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    1252519281, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$1252519281.<anonymous> (SendScreen.kt:590)"
                )
            }
            // The fourth slot gets g0.a.a(composer, g0.b).n(), and the final argument is 0 where
            // the fixed-0 icon calls pass 8.
            FaxIcon_ww6aTOc(
                FaxIcons.edit,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        20f
                    )
                ),
                g0.a.a(
                    composer,
                    g0.b
                ).n(), composer, 432,
                0
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is the only n1.b call whose text is a string literal, "⋮", rather than a resource
     * lookup. No androidx.compose.ui.res.b.d call happens here.
     */
    private fun content484020437(composer: g, changed: Int): q {
        h.d(composer, "C596@33998L10,596@33966L54:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    -484020437, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-484020437.<anonymous> (SendScreen.kt:596)"
                )
            }
            // The eighteenth slot gets g0.a.d(composer, g0.b).i() instead of null, and the tail
            // becomes 6, 0 and 0x1fffe.
            n1.b(
                "⋮", null,
                0, null, 0,
                null, null, null, 0, null,
                null, 0,
                0, false, 0, 0, null, g0.a.d(
                    composer,
                    g0.b
                ).i(), composer, 6, 0, 0x1fffe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is FaxIcons.close at 20f, the same arguments as content1280595201. The two are kept
     * apart only by their keys and trace strings.
     */
    private fun content1441592538(composer: g, changed: Int): q {
        h.d(composer, "C602@34394L51:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 3 != 2, changed and 1)) {
            if (h.c()) {
                h.h(
                    1441592538, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$1441592538.<anonymous> (SendScreen.kt:602)"
                )
            }
            FaxIcon_ww6aTOc(
                FaxIcons.close,
                null,
                w0.o(
                    androidx.compose.ui.h.a_4,
                    e.c(
                        20f
                    )
                ),
                0,
                composer,
                432,
                8
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }

    /**
     * This is a scoped body passing R.string.draft_save_downloads. The eleventh slot gets
     * c.a(c.b.a()) instead of null, and the final constant is 0x3fbfe rather than 0x3fffe.
     */
    private fun content59513066(scope: t0, composer: g, changed: Int): q {
        h.d(composer, "C618@35484L45,618@35479L81:SendScreen.kt#uhkhtw")
        if (composer.C(changed and 0x11 != 16, changed and 1)) {
            if (h.c()) {
                h.h(
                    -59513066, changed, -1,
                    "com.obbelia.frittenfax.ui.ComposableSingletons\$SendScreenKt.lambda\$-59513066.<anonymous> (SendScreen.kt:618)"
                )
            }
            // Apart from the c.a argument and the last constant, this call matches the
            // resource-text calls above, including the 0, 0 before the constant.
            n1.b(
                androidx.compose.ui.res.b.d(R.string.draft_save_downloads, composer, 0), null,
                0, null, 0,
                null, null, null, 0, null,
                c.a(
                    c.b.a()
                ), 0, 0, false, 0, 0, null, null, composer, 0, 0, 0x3fbfe
            )
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
        return q.a
    }
}
