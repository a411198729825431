/*
 * Keeps five content lambdas for the VPN section, each built once in the static initializer and
 * handed out through getters on the shared INSTANCE, so every caller receives the same object.
 * Each lambda takes a scope, the composer and a changed bitmask. On its working path it passes one
 * string resource, together with the composer, to androidx.compose.ui.res.b.d, then hands the
 * result to n1.b with every other argument zero, null or false. The five differ only in their key
 * and their resource, and the scope argument is never read.
 */
package com.obbelia.softstringsphone_pro.ui;

import androidx.compose.foundation.layout.t0;
import androidx.compose.material3.n1;
import androidx.compose.runtime.h;
import androidx.compose.runtime.internal.b;

import com.obbelia.softstringsphone_pro.R;

import kotlin.jvm.functions.Function3;
import kotlin.q;

public final class ComposableSingletons$VpnSectionKt {
    /**
     * Sole instance: the getters are instance methods, so callers reach the lambdas through it,
     * while the fields themselves are static.
     */
    public static final ComposableSingletons$VpnSectionKt INSTANCE = new ComposableSingletons$VpnSectionKt();

    /**
     * Each of these fields is assigned exactly once, in the static block below, before any getter
     * can run.
     */
    private static Function3<t0, androidx.compose.runtime.g, Integer, q> _lambda$_1282565088;

    private static Function3<t0, androidx.compose.runtime.g, Integer, q> _lambda$_1514831202;

    private static Function3<t0, androidx.compose.runtime.g, Integer, q> _lambda$_1694162775;

    private static Function3<t0, androidx.compose.runtime.g, Integer, q> lambda$281018183;

    private static Function3<t0, androidx.compose.runtime.g, Integer, q> lambda$844140199;

    static {
        // The number passed to b.b repeats the one in the field name and is passed again to h.h
        // inside the body, here -1514831202 in all three places, so they must be changed together
        // when adding or renaming a lambda.
        _lambda$_1514831202 = (Function3) b.b(-1514831202, false, new Function3<t0, androidx.compose.runtime.g, Integer, q>() {
            @Override
            public q invoke(t0 scope, androidx.compose.runtime.g composer, Integer changed) {
                h.d(composer, "C48@2316L37,48@2311L43:VpnSection.kt#rfi4b5");
                // The first test is false only when bits 0x01 and 0x10 of changed read exactly 16.
                // Changed 16 gives 16 & 0x11 = 16, so false, while changed 0 gives 0 and changed
                // 17 gives 17, both true. The low bit, 1 & changed, goes along as the second
                // argument.
                if (composer.C((changed & 0x11) != 16, 1 & changed)) {
                    // The h.h call here and the h.g call after the body run under the same h.c()
                    // test, so they stay paired.
                    if (h.c()) {
                        h.h(-1514831202, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons$VpnSectionKt.lambda$-1514831202.<anonymous> (VpnSection.kt:48)");
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.vpn_app_open, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    if (h.c()) {
                        h.g();
                    }
                } else {
                    // Reached only when the test above is false, and then none of the body runs.
                    composer.z();
                }
                // Both branches end here with q.a.
                return q.a;
            }
        });
        _lambda$_1282565088 = (Function3) b.b(-1282565088, false, new Function3<t0, androidx.compose.runtime.g, Integer, q>() {
            @Override
            public q invoke(t0 scope, androidx.compose.runtime.g composer, Integer changed) {
                h.d(composer, "C50@2458L40,50@2453L46:VpnSection.kt#rfi4b5");
                if (composer.C((changed & 0x11) != 16, 1 & changed)) {
                    if (h.c()) {
                        h.h(-1282565088, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons$VpnSectionKt.lambda$-1282565088.<anonymous> (VpnSection.kt:50)");
                    }
                    // Shows the same resource as the lambda keyed -1694162775, but the two are
                    // distinct objects with distinct keys, so changing one leaves the other as it
                    // is.
                    n1.b(androidx.compose.ui.res.b.d(R.string.guide_vpn_start, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    if (h.c()) {
                        h.g();
                    }
                } else {
                    composer.z();
                }
                return q.a;
            }
        });
        lambda$844140199 = (Function3) b.b(844140199, false, new Function3<t0, androidx.compose.runtime.g, Integer, q>() {
            @Override
            public q invoke(t0 scope, androidx.compose.runtime.g composer, Integer changed) {
                h.d(composer, "C53@2639L40,53@2634L46:VpnSection.kt#rfi4b5");
                if (composer.C((changed & 0x11) != 16, 1 & changed)) {
                    if (h.c()) {
                        h.h(844140199, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons$VpnSectionKt.lambda$844140199.<anonymous> (VpnSection.kt:53)");
                    }
                    // Passes vpn_app_install and is otherwise identical to the lambdas before it.
                    n1.b(androidx.compose.ui.res.b.d(R.string.vpn_app_install, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    if (h.c()) {
                        h.g();
                    }
                } else {
                    composer.z();
                }
                return q.a;
            }
        });
        _lambda$_1694162775 = (Function3) b.b(-1694162775, false, new Function3<t0, androidx.compose.runtime.g, Integer, q>() {
            @Override
            public q invoke(t0 scope, androidx.compose.runtime.g composer, Integer changed) {
                h.d(composer, "C56@2861L40,56@2856L46:VpnSection.kt#rfi4b5");
                if (composer.C((changed & 0x11) != 16, 1 & changed)) {
                    if (h.c()) {
                        h.h(-1694162775, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons$VpnSectionKt.lambda$-1694162775.<anonymous> (VpnSection.kt:56)");
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.guide_vpn_start, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    if (h.c()) {
                        h.g();
                    }
                } else {
                    composer.z();
                }
                return q.a;
            }
        });
        lambda$281018183 = (Function3) b.b(281018183, false, new Function3<t0, androidx.compose.runtime.g, Integer, q>() {
            @Override
            public q invoke(t0 scope, androidx.compose.runtime.g composer, Integer changed) {
                h.d(composer, "C73@3492L39,73@3487L45:VpnSection.kt#rfi4b5");
                if (composer.C((changed & 0x11) != 16, 1 & changed)) {
                    if (h.c()) {
                        h.h(281018183, changed, -1, "com.obbelia.softstringsphone_pro.ui.ComposableSingletons$VpnSectionKt.lambda$281018183.<anonymous> (VpnSection.kt:73)");
                    }
                    n1.b(androidx.compose.ui.res.b.d(R.string.phone_open_vpn, composer, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262142);
                    if (h.c()) {
                        h.g();
                    }
                } else {
                    composer.z();
                }
                return q.a;
            }
        });
    }

    /**
     * The getters return the static fields as they are and never rebuild them, so repeated calls
     * give the same reference.
     */
    public final Function3<t0, androidx.compose.runtime.g, Integer, q> getLambda$_1514831202$app() {
        return _lambda$_1514831202;
    }

    public final Function3<t0, androidx.compose.runtime.g, Integer, q> getLambda$_1282565088$app() {
        return _lambda$_1282565088;
    }

    public final Function3<t0, androidx.compose.runtime.g, Integer, q> getLambda$844140199$app() {
        return lambda$844140199;
    }

    public final Function3<t0, androidx.compose.runtime.g, Integer, q> getLambda$_1694162775$app() {
        return _lambda$_1694162775;
    }

    public final Function3<t0, androidx.compose.runtime.g, Integer, q> getLambda$281018183$app() {
        return lambda$281018183;
    }
}
