/*
 * Keeps ten composable lambdas for the page editor. Each is built once through b.b with a fixed
 * numeric key and held in a val of this object, so callers reuse the same instance. Every lambda
 * follows one path: it passes a source-info string to h.d, then asks composer.C whether to run its
 * body based on the changed flags, and calls composer.z() instead when it may not. A running body
 * sits between an h.h call and an h.g call, each made only when h.c() returns true. Between them
 * the body looks up a string resource with androidx.compose.ui.res.b.d and passes it to n1.b
 * together with the composer. Eight lambdas take an unread first argument plus composer and flags,
 * and two take only composer and flags.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.lazy.grid.d
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.internal.b
import androidx.compose.ui.unit.e

import com.obbelia.frittenfax.R

import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

/** Cached composable lambdas used by the page editor screen. */
internal object `ComposableSingletons$PageEditorKt` {
  /**
   * Holds the lambda for the pe_all_pages text. The number in the val name, with the underscore
   * standing for a minus sign, is the same key passed to b.b and to h.h and shown in the label
   * string. The first lambda parameter, of type t0, is never read.
   */
  internal val `lambda$_58752263`: Function3<t0, g, Int, Unit> =
      b.b(-58752263, false) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C136@6654L37,136@6649L43:PageEditor.kt#uhkhtw")
        // The first argument to composer.C is false only when the bits selected by 0x11 equal
        // exactly 16. For changed = 16, 16 and 0x11 gives 16, so it is false; for changed = 17 it
        // gives 17, so it is true. The second argument is the lowest bit of changed, which is 0
        // and 1 in those two cases.
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          // The h.h call before the body and the h.g call after it sit behind the same h.c()
          // check, so any edit must keep the pair together.
          if (h.c()) {
            h.h(
                -58752263,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$-58752263.<anonymous> (PageEditor.kt:136)",
            )
          }

          // Seven other lambdas in this object call n1.b with exactly these constant arguments,
          // ending in 0, 0 and 262142. Only the string resource differs between them.
          n1.b(
              androidx.compose.ui.res.b.d(R.string.pe_all_pages, composer, 0),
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
              262142,
          )
          // Closes the bracket opened by h.h. It is reached only on the path where composer.C
          // returned true, so h.g never runs after composer.z().
          if (h.c()) {
            h.g()
          }
        } else {
          // When composer.C returns false, neither the string lookup nor the n1.b call is made,
          // and only composer.z() is called.
          composer.z()
        }
      } as Function3<t0, g, Int, Unit>

  /**
   * Same shape as the pe_all_pages lambda, but it resolves fx_cancel. The key -688716784 appears
   * again in the h.h call and the label.
   */
  internal val `lambda$_688716784`: Function3<t0, g, Int, Unit> =
      b.b(-688716784, false) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C137@6766L34,137@6761L40:PageEditor.kt#uhkhtw")
        // With changed = 0, 0 and 0x11 gives 0, which differs from 16, so the body runs and the
        // lowest bit passed along is 0.
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          if (h.c()) {
            h.h(
                -688716784,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$-688716784.<anonymous> (PageEditor.kt:137)",
            )
          }

          // fx_cancel is also resolved by lambda$1455779021 further down. The two are separate
          // instances with different keys and label strings.
          n1.b(
              androidx.compose.ui.res.b.d(R.string.fx_cancel, composer, 0),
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
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function3<t0, g, Int, Unit>

  /**
   * Resolves pe_apply. The rest matches the lambdas above it.
   */
  internal val `lambda$_259494954`: Function3<t0, g, Int, Unit> =
      b.b(-259494954, false) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C143@7277L33,143@7272L39:PageEditor.kt#uhkhtw")
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          if (h.c()) {
            h.h(
                -259494954,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$-259494954.<anonymous> (PageEditor.kt:143)",
            )
          }

          // The pe_apply string is looked up on every run of the body, because the lookup sits
          // inside the composer.C branch rather than where the lambda is built.
          n1.b(
              androidx.compose.ui.res.b.d(R.string.pe_apply, composer, 0),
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
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function3<t0, g, Int, Unit>

  /**
   * Resolves pe_keep with the same constant arguments as the pe_apply lambda.
   */
  internal val `lambda$_952696137`: Function3<t0, g, Int, Unit> =
      b.b(-952696137, false) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C239@13474L32,239@13469L38:PageEditor.kt#uhkhtw")
        // Bits outside 0x11 do not affect the first argument. For changed = 49 (0x31), 49 and 0x11
        // gives 17, so the body runs just as it would for 17.
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          if (h.c()) {
            h.h(
                -952696137,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$-952696137.<anonymous> (PageEditor.kt:239)",
            )
          }

          n1.b(
              androidx.compose.ui.res.b.d(R.string.pe_keep, composer, 0),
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
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function3<t0, g, Int, Unit>

  /**
   * Resolves pe_fill. It is one of two lambdas here whose n1.b call departs from the shared
   * constants.
   */
  internal val `lambda$_451636511`: Function3<t0, g, Int, Unit> =
      b.b(-451636511, false) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C243@13797L32,243@13792L86:PageEditor.kt#uhkhtw")
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          if (h.c()) {
            h.h(
                -451636511,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$-451636511.<anonymous> (PageEditor.kt:243)",
            )
          }

          // Where the shared pattern passes 0, this call passes the value of
          // androidx.compose.ui.text.style.h.a.a(). Two slots later it passes 1 instead of 0. It
          // also ends in 0, 24960 and 241662 rather than 0, 0 and 262142. Only this call and the
          // one in lambda$_195953376 change both their middle arguments and their trailing
          // numbers.
          n1.b(
              androidx.compose.ui.res.b.d(R.string.pe_fill, composer, 0),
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
              androidx.compose.ui.text.style.h.a.a(),
              false,
              1,
              0,
              null,
              null,
              composer,
              0,
              24960,
              241662,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function3<t0, g, Int, Unit>

  /**
   * The only lambda whose first parameter is of type d rather than t0. Like the others, it never
   * reads that parameter. It resolves pe_hint_overview.
   */
  internal val `lambda$_195953376`: Function3<d, g, Int, Unit> =
      b.b(-195953376, false) { _: d, composer: g, changed: Int ->
        h.d(
            composer,
            "C249@14075L41,250@14214L10,250@14258L11,249@14070L217:PageEditor.kt#uhkhtw",
        )
        // Uses the same 0x11 test as the t0 lambdas, so the first parameter's type does not change
        // the condition's arithmetic.
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          if (h.c()) {
            h.h(
                -195953376,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$-195953376.<anonymous> (PageEditor.kt:249)",
            )
          }

          // As in every lambda here, the text is looked up before n1.b is called. Here it is bound
          // to a local rather than passed inline.
          val text = androidx.compose.ui.res.b.d(R.string.pe_hint_overview, composer, 0)
          // Typography is read before the colour scheme.
          val style = g0.a.d(composer, g0.b).c()
          // Besides the text, this call passes three more values: one built by n0.j from
          // androidx.compose.ui.h.a with e.c(4f) and e.c(8f), one read from g0.a.a(composer,
          // g0.b).j(), and the style local. It ends in 48, 0 and 131064.
          n1.b(
              text,
              n0.j(
                  androidx.compose.ui.h.a,
                  e.c(4f),
                  e.c(8f),
              ),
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
              style,
              composer,
              48,
              0,
              131064,
          )
          // As in every lambda in this object, this h.g pairs with the h.h above it under the same
          // h.c() guard.
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function3<d, g, Int, Unit>

  /**
   * The first of two lambdas with no leading parameter. It resolves pe_stamp_received_item.
   */
  internal val `lambda$_1062386170`: Function2<g, Int, Unit> =
      b.b(-1062386170, false) { composer: g, changed: Int ->
        h.d(composer, "C308@17653L47,308@17648L53:PageEditor.kt#uhkhtw")
        // With only composer and flags, the test masks changed with 3 and compares the result to
        // 2. For changed = 2 it gives 2, so the first argument is false; for changed = 3 it gives
        // 3, so it is true. The lowest bit is passed as the second argument either way.
        if (composer.C((changed and 3) != 2, changed and 1)) {
          if (h.c()) {
            h.h(
                -1062386170,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$-1062386170.<anonymous> (PageEditor.kt:308)",
            )
          }

          n1.b(
              androidx.compose.ui.res.b.d(R.string.pe_stamp_received_item, composer, 0),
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
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function2<g, Int, Unit>

  /**
   * Resolves pe_stamp_own. Its key 989379243 is positive, so the val name has no underscore.
   */
  internal val `lambda$989379243`: Function2<g, Int, Unit> =
      b.b(989379243, false) { composer: g, changed: Int ->
        h.d(composer, "C313@18148L37,313@18143L43:PageEditor.kt#uhkhtw")
        if (composer.C((changed and 3) != 2, changed and 1)) {
          if (h.c()) {
            h.h(
                989379243,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$989379243.<anonymous> (PageEditor.kt:313)",
            )
          }

          n1.b(
              androidx.compose.ui.res.b.d(R.string.pe_stamp_own, composer, 0),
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
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function2<g, Int, Unit>

  /**
   * Resolves fx_ok with the shared constant arguments and a t0 first parameter that is not read.
   */
  internal val `lambda$1697206908`: Function3<t0, g, Int, Unit> =
      b.b(1697206908, false) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C566@32643L30,566@32638L36:PageEditor.kt#uhkhtw")
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          if (h.c()) {
            h.h(
                1697206908,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$1697206908.<anonymous> (PageEditor.kt:566)",
            )
          }

          n1.b(
              androidx.compose.ui.res.b.d(R.string.fx_ok, composer, 0),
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
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          composer.z()
        }
      } as Function3<t0, g, Int, Unit>

  /**
   * Resolves fx_cancel, the same string as lambda$_688716784, under its own key 1455779021.
   */
  internal val `lambda$1455779021`: Function3<t0, g, Int, Unit> =
      b.b(1455779021, false) { _: t0, composer: g, changed: Int ->
        h.d(composer, "C567@32745L34,567@32740L40:PageEditor.kt#uhkhtw")
        if (composer.C((changed and 0x11) != 16, changed and 1)) {
          if (h.c()) {
            h.h(
                1455779021,
                changed,
                -1,
                "com.obbelia.frittenfax.ui.ComposableSingletons\$PageEditorKt.lambda\$1455779021.<anonymous> (PageEditor.kt:567)",
            )
          }

          n1.b(
              androidx.compose.ui.res.b.d(R.string.fx_cancel, composer, 0),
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
              262142,
          )
          if (h.c()) {
            h.g()
          }
        } else {
          // Both branches leave the lambda returning Unit, and the result is cast back to its
          // Function type, as in every val here.
          composer.z()
        }
      } as Function3<t0, g, Int, Unit>
}
