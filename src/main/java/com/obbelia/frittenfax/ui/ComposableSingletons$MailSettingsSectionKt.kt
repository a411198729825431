/*
 * Keeps a fixed set of lambdas as fields of one internal object, each built once by b.b when the
 * object initializes and then reused on every read. Each field passes b.b an integer that also
 * reappears in its h.h call and in the property name, where an underscore stands for a leading
 * minus sign. Every body runs in one order: h.d on the composer, a test through composerX.C on the
 * incoming Int, then either the guarded content call or composerX.z alone. Most bodies fetch one
 * string resource and hand it to n1.b. One calls MailGlue.ForwardHint, and the last makes no
 * content call. No field reads or writes state shared with another.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.t0
import androidx.compose.material3.n1
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.mail.MailGlue

import kotlin.jvm.functions.Function3
import kotlin.q

// Cached composable lambdas used by MailSettingsSection.
internal object `ComposableSingletons$MailSettingsSectionKt` {
    /**
     * Three-argument form: the first parameter, of type t0, is bound to an underscore and never
     * read, so only the composer and the Int drive the body. The text shown comes from the string
     * resource mail_settings_open.
     */
    internal val `lambda$_763819201`: Function3<t0, androidx.compose.runtime.g, Int, q> = b.b(-763819201, false) { _: t0, composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C96@4982L43,96@4977L49:MailSettingsSection.kt#uhkhtw")
        // The first argument is false only when the bits of common under mask 0x11 equal exactly
        // 16. For common = 16 the test is false and the else branch runs; for common = 0 or 17 it
        // is true. The second argument is the lowest bit of common, giving 0 for 16 and 1 for 17.
        if (composerX.C((common and 0x11) != 16, common and 1)) {
            // h.h runs only when h.c returns true, and the closing h.g below is behind the same
            // check, so the two calls pair up. The h.h call reuses the integer given to b.b and
            // also passes common.
            if (h.c()) {
                h.h(-763819201, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-763819201.<anonymous> (MailSettingsSection.kt:96)")
            }
            // The string is fetched again on every pass through this branch instead of being
            // stored in the field, then passed as the first argument to n1.b. All other arguments
            // are literal constants plus composerX, so common itself is never forwarded.
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_settings_open, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            // This runs only when composerX.C returns false; in that case neither the resource
            // lookup nor n1.b is called.
            composerX.z()
        }
        // Both branches fall through to here, so the body returns q.a whichever path was taken.
        q.a
    }
    /**
     * Same three-argument shape and 0x11 test as the first field, but it shows mail_home_log. It
     * also passes androidx.compose.ui.text.font.g.i.a() in the seventh argument slot, and its
     * trailing integers are 1572864 and 262078 instead of 0 and 262142. Only lambda$294435373
     * shares this exact set of values, so in the code shown these three values always change
     * together.
     */
    internal val `lambda$1043752309`: Function3<t0, androidx.compose.runtime.g, Int, q> = b.b(1043752309, false) { _: t0, composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C154@8056L38,154@8051L74:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x11) != 16, common and 1)) {
            if (h.c()) {
                h.h(1043752309, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$1043752309.<anonymous> (MailSettingsSection.kt:154)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_home_log, composerX, 0), null, 0L, null, 0L, null, androidx.compose.ui.text.font.g.i.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 1572864, 0, 262078)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument form: only a composer and an Int, with no t0 parameter. It follows the same
     * order of steps and shows settings_mail_from.
     */
    internal val `lambda$961528504`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(961528504, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C181@9964L43,181@9959L49:MailSettingsSection.kt#uhkhtw")
        // The two-argument fields use mask 0x3 compared with 2. For common = 2 the test is false
        // and only composerX.z runs; for common = 0, 1 or 3 it is true. The lowest bit is still
        // passed as the second argument.
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(961528504, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$961528504.<anonymous> (MailSettingsSection.kt:181)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_from, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Built the same way as lambda$961528504, including the 0x3 test and the same n1.b constants,
     * but it shows settings_mail_host.
     */
    internal val `lambda$_301381983`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-301381983, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C186@10304L43,186@10299L49:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-301381983, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-301381983.<anonymous> (MailSettingsSection.kt:186)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_host, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Same two-argument pattern; only the resource differs, here settings_mail_port, so a change
     * to the shared n1.b constants has to be made in each field separately.
     */
    internal val `lambda$_960448064`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-960448064, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C206@11680L43,206@11675L49:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-960448064, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-960448064.<anonymous> (MailSettingsSection.kt:206)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_port, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Same two-argument pattern, showing settings_mail_user; the key passed to b.b and h.h is
     * negative, so the property name starts with an underscore.
     */
    internal val `lambda$_1619514145`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-1619514145, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C211@12021L43,211@12016L49:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-1619514145, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-1619514145.<anonymous> (MailSettingsSection.kt:211)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_user, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field for settings_mail_password. Its h.d string differs from the neighbouring
     * fields, but the body keeps the same order of guard, lookup and n1.b call.
     */
    internal val `lambda$2016387070`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(2016387070, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C215@12279L47,215@12274L53:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(2016387070, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$2016387070.<anonymous> (MailSettingsSection.kt:215)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_password, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Three-argument field with an ignored t0 parameter and the 0x11 test, showing
     * settings_mail_test with the standard constants and no extra seventh argument.
     */
    internal val `lambda$3641956`: Function3<t0, androidx.compose.runtime.g, Int, q> = b.b(3641956, false) { _: t0, composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C236@13658L43,236@13653L49:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x11) != 16, common and 1)) {
            if (h.c()) {
                h.h(3641956, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$3641956.<anonymous> (MailSettingsSection.kt:236)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_test, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * The only field that calls MailGlue.ForwardHint instead of looking up a string; it still uses
     * the two-argument shape and the 0x3 test.
     */
    internal val `lambda$146507120`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(146507120, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C240@13977L13:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(146507120, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$146507120.<anonymous> (MailSettingsSection.kt:240)")
            }
            // Passes null first, then the composer, then MailGlue.`$stable` shifted left by three
            // bits, and finally 1. For example, a `$stable` of 1 becomes 8 and a `$stable` of 0
            // stays 0.
            MailGlue.ForwardHint(null, composerX, MailGlue.`$stable` shl 3, 1)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field for settings_mail_to; apart from the resource and key, it matches
     * lambda$961528504 step for step.
     */
    internal val `lambda$_653719397`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-653719397, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C258@15183L41,258@15178L47:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-653719397, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-653719397.<anonymous> (MailSettingsSection.kt:258)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_to, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Three-argument field with an ignored t0 parameter and the 0x11 test, showing
     * settings_mail_privacy_ok.
     */
    internal val `lambda$1434751058`: Function3<t0, androidx.compose.runtime.g, Int, q> = b.b(1434751058, false) { _: t0, composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C272@16172L49,272@16167L55:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x11) != 16, common and 1)) {
            if (h.c()) {
                h.h(1434751058, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$1434751058.<anonymous> (MailSettingsSection.kt:272)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_privacy_ok, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Three-argument field with the same 0x11 test as lambda$1434751058, showing
     * mail_keep_editing.
     */
    internal val `lambda$2118711764`: Function3<t0, androidx.compose.runtime.g, Int, q> = b.b(2118711764, false) { _: t0, composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C273@16315L42,273@16310L48:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x11) != 16, common and 1)) {
            if (h.c()) {
                h.h(2118711764, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$2118711764.<anonymous> (MailSettingsSection.kt:273)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_keep_editing, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field showing settings_mail_privacy_title, using the standard n1.b constants.
     */
    internal val `lambda$1579601433`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(1579601433, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C270@15909L52,270@15904L58:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(1579601433, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$1579601433.<anonymous> (MailSettingsSection.kt:270)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_privacy_title, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field showing settings_mail_privacy; its key is negative, so the name carries
     * the underscore prefix.
     */
    internal val `lambda$_225901862`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-225901862, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C271@15996L46,271@15991L52:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-225901862, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-225901862.<anonymous> (MailSettingsSection.kt:271)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.settings_mail_privacy, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field showing mail_sender_name, following the same guard and lookup order as
     * the other two-argument fields.
     */
    internal val `lambda$1574736453`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(1574736453, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C280@16702L41,280@16697L47:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(1574736453, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$1574736453.<anonymous> (MailSettingsSection.kt:280)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_sender_name, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field showing mail_signature.
     */
    internal val `lambda$_1381263296`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-1381263296, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C284@16952L39,284@16947L45:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-1381263296, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-1381263296.<anonymous> (MailSettingsSection.kt:284)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_signature, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field showing mail_reply_to; it uses the same key integer for b.b and h.h like
     * every other field.
     */
    internal val `lambda$_2115087698`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-2115087698, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C288@17218L38,288@17213L44:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-2115087698, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-2115087698.<anonymous> (MailSettingsSection.kt:288)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_reply_to, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field showing mail_notice_text.
     */
    internal val `lambda$1309700127`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(1309700127, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C307@18473L41,307@18468L47:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(1309700127, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$1309700127.<anonymous> (MailSettingsSection.kt:307)")
            }
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_notice_text, composerX, 0), null, 0L, null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 0, 0, 262142)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Three-argument field showing mail_log_delete. Like lambda$1043752309, it passes the extra
     * seventh argument along with 1572864 and 262078.
     */
    internal val `lambda$294435373`: Function3<t0, androidx.compose.runtime.g, Int, q> = b.b(294435373, false) { _: t0, composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C325@19376L40,325@19371L76:MailSettingsSection.kt#uhkhtw")
        if (composerX.C((common and 0x11) != 16, common and 1)) {
            if (h.c()) {
                h.h(294435373, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$294435373.<anonymous> (MailSettingsSection.kt:325)")
            }
            // Apart from the resource id, this call matches the one in lambda$1043752309 argument
            // for argument.
            n1.b(androidx.compose.ui.res.b.d(R.string.mail_log_delete, composerX, 0), null, 0L, null, 0L, null, androidx.compose.ui.text.font.g.i.a(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerX, 1572864, 0, 262078)
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        q.a
    }
    /**
     * Two-argument field whose body makes no content call. When composerX.C returns true, only the
     * h.c checks, h.h and h.g can run; when it returns false, only composerX.z runs. Its h.d
     * string has nothing after the leading C, unlike the other fields.
     */
    internal val `lambda$_1804099749`: kotlin.jvm.functions.b<androidx.compose.runtime.g, Int, q> = b.b(-1804099749, false) { composerX: androidx.compose.runtime.g, common: Int ->
        h.d(composerX, "C:MailSettingsSection.kt#uhkhtw")
        // The same 0x3 test still decides between the paired h.c checks and composerX.z, even
        // though neither branch makes a content call.
        if (composerX.C((common and 0x3) != 2, common and 1)) {
            if (h.c()) {
                h.h(-1804099749, common, -1, "com.obbelia.frittenfax.ui.ComposableSingletons\$MailSettingsSectionKt.lambda\$-1804099749.<anonymous> (MailSettingsSection.kt:335)")
            }
            if (h.c()) {
                h.g()
            }
        } else {
            composerX.z()
        }
        // As in every other field, the result is q.a whichever branch ran.
        q.a
    }
}
