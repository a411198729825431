/*
 * Holds thirty prebuilt lambdas. Each is created once through
 * androidx.compose.runtime.internal.b.b with an integer key equal to the number in its field name,
 * so every read of a field returns the same instance. Every body has one shape: h.d first, then a
 * bit test on `$changed` that either runs the content or calls `$composer`.z(), with an h.h and
 * h.g pair placed around the content under h.c() checks. Most bodies make a single n1.b call with
 * an R.string text. Some call ComponentsKt.AppIcon_ww6aTOc with an AppIcons entry, one calls
 * material3.t0.c, and the first runs a node-building sequence before two n1.b calls. The lambdas
 * capture nothing and share no state, so the only ordering rules sit inside each body, where
 * opening and closing calls must stay paired.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.n0
import androidx.compose.foundation.layout.t0
import androidx.compose.foundation.layout.u
import androidx.compose.foundation.layout.w
import androidx.compose.foundation.layout.w0
import androidx.compose.foundation.layout.x
import androidx.compose.material3.g0
import androidx.compose.material3.n1
import androidx.compose.runtime.g
import androidx.compose.runtime.h
import androidx.compose.runtime.l
import androidx.compose.runtime.m0
import androidx.compose.ui.layout.f
import androidx.compose.ui.text.j
import androidx.compose.ui.text.style.c
import androidx.compose.ui.unit.e

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

import kotlin.jvm.functions.a
import kotlin.jvm.functions.b
import kotlin.q

/**
 * Composable lambda instances that are shared by the composables in AssistantScreen.kt.
 */
internal object `ComposableSingletons$AssistantScreenKt` {
  /**
   * A two-argument lambda whose body, after the bit test, runs the node sequence and then makes
   * two n1.b calls, for R.string.assist_title and R.string.assist_subtitle. The key -85517358
   * appears in the field name, in the b.b call and in the h.h call, and every field in this object
   * keeps those three equal.
   */
  internal val `lambda$_85517358`: b<g, Int, q> = androidx.compose.runtime.internal.b.b(
    -85517358, false,
    {
        // `$changed` is a bit field. Only bits 0 and 1 feed the test below, and the whole value is
        // forwarded to h.h.
        `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C520@25390L359:AssistantScreen.kt#rfi4b5")
    // Worked cases for the first argument: with `$changed` = 2, 2 and 3 gives 2, so the test is
    // false. With 0, 1 or 3 it is true. The low bit, `$changed` and 1, is the second argument.
    // When C returns false, nothing up to the else is evaluated and the else branch calls
    // `$composer`.z() instead.
    if (`$composer`.C((`$changed` and 0b0011) != 0b0010,
            `$changed` and 0b0001)) {
      // h.h runs only when h.c() is true, and the matching h.g at the end of the body sits under
      // the same kind of check. Any new early exit from the body must still reach that second
      // check.
      if (h.c()) {
        h.h(-85517358, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-85517358.<anonymous> (AssistantScreen.kt:520)")
      }
      // This is the first of five h.f calls, with keys 1341605231, -1159599143, -553112988,
      // 2093002350 and 1639662275. They are balanced by five h.e calls near the end, and their
      // strings name Column, Layout and ReusableComposeNode. Adding or removing one without its
      // partner leaves the counts unequal.
      h.f(`$composer`, 1341605231,
          "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
      val modifier: androidx.compose.ui.h = androidx.compose.ui.h.a_4
      // The measure settings come from u.a with g.a.f() and b.a_4.k(). They are computed ahead of
      // the node sequence so the updater steps below can hand them over through m0.d.
      val measurePolicy: f = u.a(androidx.compose.foundation.layout.g.a.f(),
          androidx.compose.ui.b.a_4.k(), `$composer`, 0)
      h.f(`$composer`, -1159599143,
          "CC(Layout)P(!1,2)81@3355L27,84@3521L416:Layout.kt#80mrfh")
      // These three values are read from the composer and the plain modifier before
      // `$composer`.s(). Each is later handed to the updater: the key hash through m0.b, the other
      // two through m0.d.
      val currentCompositeKeyHash = androidx.compose.runtime.e.b(`$composer`, 0).hashCode()
      val compositionLocalMap: l = `$composer`.G()
      val materialized: androidx.compose.ui.h = androidx.compose.ui.g.c(`$composer`, modifier)
      val factory: a<androidx.compose.ui.node.g> = androidx.compose.ui.node.g.d_2.b()
      h.f(`$composer`, -553112988,
          "CC(ReusableComposeNode)N(factory,update,content)399@15590L9:Composables.kt#9igjgp")
      // If `$composer`.v() is not an instance of androidx.compose.runtime.a, e.c() is called
      // before any node work starts.
      if (`$composer`.v() !is androidx.compose.runtime.a) {
        androidx.compose.runtime.e.c()
      }
      // `$composer`.s() opens the span that `$composer`.T() ends after the content. The updater
      // writes and both n1.b calls run inside that span.
      `$composer`.s()
      // The factory is passed to `$composer`.x only when `$composer`.m() is true. Otherwise
      // `$composer`.J() is called and the factory is not touched.
      if (`$composer`.m()) {
        `$composer`.x(factory)
      } else {
        `$composer`.J()
      }
      // The updater gets five writes in a fixed order: measure settings, composition-local map,
      // key hash, the g.d_2.a() step that carries no value, and last the materialized modifier.
      // Each write pairs a value with its own getter on g.d_2.
      val updater: g = m0.a(`$composer`)
      m0.d(updater, measurePolicy, androidx.compose.ui.node.g.d_2.d())
      m0.d(updater, compositionLocalMap, androidx.compose.ui.node.g.d_2.f())
      m0.b(updater, currentCompositeKeyHash, androidx.compose.ui.node.g.d_2.c())
      m0.c(updater, androidx.compose.ui.node.g.d_2.a())
      m0.d(updater, materialized, androidx.compose.ui.node.g.d_2.e())
      h.f(`$composer`, 2093002350,
          "C89@4557L9:Column.kt#2w3rfo")
      val columnScope: w = x.a
      h.f(`$composer`, 1639662275,
          "C521@25424L37,521@25419L77,522@25522L40,522@25586L10,523@25654L11,522@25517L214:AssistantScreen.kt#rfi4b5")
      // For the title text, the last argument 262078 is eighteen set bits (262143) with bits 0 and
      // 6 cleared. Those are the two positions given real values here: the string at position 0
      // and g.i.e() at position 6. Every other position holds null, 0, 0L or false.
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_title, `$composer`, 0), null, 0L, null, 0L, null,
          androidx.compose.ui.text.font.g.i.e(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
          `$composer`, 1572864, 0, 262078)
      // The subtitle string and the style from g0.a.d(...).c() are read into locals before the
      // call. The colour lookup g0.a.a(...).j() stays inline as the third argument.
      val subtitle = androidx.compose.ui.res.b.d(R.string.assist_subtitle, `$composer`, 0)
      val subtitleStyle: j = g0.a.d(`$composer`, g0.b).c()
      // The mask 110586 has bits 1, 3 to 11, 13, 15 and 16 set, which leaves 0, 2, 12, 14 and 17
      // clear. Those are the positions of the five values given: the string, the colour, h.a.a(),
      // the value 1 and subtitleStyle. Every n1.b mask in this object follows the same match
      // between clear bits and supplied arguments.
      n1.b(subtitle, null, g0.a.a(`$composer`, g0.b).j(), null, 0L, null, null, null, 0L, null, null, 0L,
          androidx.compose.ui.text.style.h.a.a(), false, 1, 0, null, subtitleStyle, `$composer`, 0,
          24960, 110586)
      // The closing order is two h.e calls, then `$composer`.T() to end the span begun by s(),
      // then three more h.e calls. This mirrors the opening order, where s() came after the third
      // h.f.
      h.e(`$composer`)
      h.e(`$composer`)
      `$composer`.T()
      h.e(`$composer`)
      h.e(`$composer`)
      h.e(`$composer`)
      if (h.c()) {
        h.g()
      }
    } else {
      // This branch is taken only when the bit test fails, for example with `$changed` = 2. The
      // whole body, resource reads included, is skipped.
      `$composer`.z()
    }
    // Every lambda in this object returns q.a on both branches.
    q.a
  }) as b<g, Int, q>
  /**
   * A two-argument lambda with one ComponentsKt.AppIcon_ww6aTOc call. It passes
   * AppIcons.INSTANCE.getAutoAwesome(), a null second argument, a sized modifier and the colour
   * from g0.a.a(...).n().
   */
  internal val `lambda$_722071980`: b<g, Int, q> = androidx.compose.runtime.internal.b.b(
    -722071980, false,
    {
        `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C517@25316L11,517@25209L127:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0011) != 0b0010,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-722071980, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-722071980.<anonymous> (AssistantScreen.kt:517)")
      }
      // The modifier nests n0.m inside w0.o. n0.m gets e.c(16.0f) and e.c(4.0f) at the first and
      // third float positions and 0.0f at the second and fourth, and its mask 0b1010 has bits set
      // exactly on those two 0.0f positions. w0.o then adds e.c(26.0f). The final 0b0000 clears
      // all four bits, matching that all four leading arguments, the null included, are given.
      ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getAutoAwesome(), null,
          w0.o(n0.m(androidx.compose.ui.h.a_4, e.c(16.0f), 0.0f, e.c(4.0f), 0.0f,
          0b1010, null), e.c(26.0f)), g0.a.a(`$composer`, g0.b).n(), `$composer`, 432, 0b0000)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as b<g, Int, q>
  /**
   * A three-argument lambda that takes a t0 value first. Its body makes one n1.b call for
   * R.string.assist_show_all.
   */
  internal val `lambda$_720765795`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-720765795, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C582@28594L40,582@28589L46:AssistantScreen.kt#rfi4b5")
    // With the scope value in front, the test reads bits 0 and 4 of `$changed` (mask 0b0001_0001 =
    // 17) and skips only when the result is exactly 16. So `$changed` = 16 skips, while 0, 1 or 17
    // run the content. The low bit is still passed on its own as the second argument.
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-720765795, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-720765795.<anonymous> (AssistantScreen.kt:582)")
      }
      // The mask 0b0011_1111_1111_1111_1110 sets bits 1 through 17 and clears only bit 0, the
      // string's position. The same value ends every n1.b call in this object that supplies only
      // text.
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_show_all, `$composer`, 0), null, 0L, null, 0L,
          null, null, null, 0L, null, null, 0L, 0,
          false, 0, 0, null, null, `$composer`, 0,
          0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * A lambda taking an androidx.compose.foundation.lazy.b value first, with one call to
   * androidx.compose.material3.t0.c. Unlike every other body, it shows no R.string text.
   */
  internal val `lambda$1964594888`: Function3<androidx.compose.foundation.lazy.b, g, Int, q> =
      androidx.compose.runtime.internal.b.b(1964594888, false,
      {
        itemScope: androidx.compose.foundation.lazy.b, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C586@28729L48:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(1964594888, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$1964594888.<anonymous> (AssistantScreen.kt:586)")
      }
      // w0.f gets 0.0f with mask 1, the bit on that 0.0f. t0.c then gets that modifier plus 0L,
      // 0L, 0 and 0.0f, and its last argument 30 (0b11110) clears only bit 0, the modifier's
      // position.
      androidx.compose.material3.t0.c(w0.f(androidx.compose.ui.h.a_4, 0.0f, 1, null),
          0L, 0L, 0, 0.0f, `$composer`, 0b0000_0110, 30)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<androidx.compose.foundation.lazy.b, g, Int, q>
  /**
   * A two-argument lambda, using the 3-against-2 test of the first field, with one n1.b call for
   * R.string.assist_guides_all.
   */
  internal val `lambda$_2024349809`: b<g, Int, q> = androidx.compose.runtime.internal.b.b(
    -2024349809, false,
    {
        `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C612@30116L42,612@30111L48:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0011) != 0b0010,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-2024349809, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-2024349809.<anonymous> (AssistantScreen.kt:612)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_guides_all, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L, null,
          null, 0L, 0, false, 0, 0, null, null, `$composer`,
          0, 0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as b<g, Int, q>
  /**
   * A lambda with the same lazy.b parameter type as the t0.c field above. It shows
   * R.string.assist_private with the colour from g0.a.a(...).j() and the style from
   * g0.a.d(...).c(), the same pair the subtitle in the first field uses.
   */
  internal val `lambda$897106399`: Function3<androidx.compose.foundation.lazy.b, g, Int, q> =
      androidx.compose.runtime.internal.b.b(897106399, false,
      {
        itemScope: androidx.compose.foundation.lazy.b, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C647@31962L39,647@32025L10,648@32089L11,647@31957L161:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(897106399, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$897106399.<anonymous> (AssistantScreen.kt:647)")
      }
      val text = androidx.compose.ui.res.b.d(R.string.assist_private, `$composer`, 0)
      val style: j = g0.a.d(`$composer`, g0.b).c()
      // The mask 0b0001_1111_1111_1111_1010 clears bits 0, 2 and 17, the positions of the text,
      // the colour and the style.
      n1.b(text, null,
          g0.a.a(`$composer`, g0.b).j(), null, 0L, null, null, null,
          0L, null, null, 0L, 0, false,
          0, 0, null,
          style, `$composer`, 0,
          0, 0b0001_1111_1111_1111_1010)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<androidx.compose.foundation.lazy.b, g, Int, q>
  /**
   * One n1.b call for R.string.assist_voice_setup with four supplied values: the text,
   * c.a(c.b.a()) at position 10, the value 2 at position 14 and the g0.a.d(...).g() style at
   * position 17.
   */
  internal val `lambda$1056940626`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(1056940626, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C690@34342L43,690@34409L10,690@34337L167:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(1056940626, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$1056940626.<anonymous> (AssistantScreen.kt:690)")
      }
      // A check of the last mask, 0b0001_1011_1011_1111_1110, reading up from bit 0: bits 0, 10
      // and 14 are clear, and bit 17 lies above the top set bit 16. The clear positions are
      // therefore 0, 10, 14 and 17, the same four listed above. Any change to which arguments are
      // given has to keep the clear bits on the supplied positions.
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_voice_setup,
          `$composer`, 0), null, 0L, null, 0L, null, null,
          null, 0L, null, c.a(c.b.a()), 0L, 0,
          false, 2, 0, null,
          g0.a.d(`$composer`, g0.b).g(), `$composer`, 0,
          0b0110_0000_0000_0000, 0b0001_1011_1011_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * A two-argument lambda with one AppIcon call for AppIcons.INSTANCE.getSend(). Here the second
   * argument is the string for R.string.assist_send, not null as in the other two AppIcon calls.
   */
  internal val `lambda$_1070620847`: b<g, Int, q> = androidx.compose.runtime.internal.b.b(
    -1070620847, false,
    {
        `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C695@34682L36,695@34659L60:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0011) != 0b0010,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-1070620847, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-1070620847.<anonymous> (AssistantScreen.kt:695)")
      }
      // The final mask 0b1100 sets bits 2 and 3, the positions passed null and 0L. Only the icon
      // and the string count as supplied.
      ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getSend(), androidx.compose.ui.res.b.d(R.string.assist_send,
          `$composer`, 0), null, 0L, `$composer`, 0,
          0b0000_1100)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as b<g, Int, q>
  /**
   * A t0 lambda whose parameter is named badgeScope. It shows R.string.assist_voice_online and has
   * the same text-only shape as the other t0 fields.
   */
  internal val `lambda$86662528`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(86662528, false,
      {
        badgeScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C700@34864L44,700@34859L50:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(86662528, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$86662528.<anonymous> (AssistantScreen.kt:700)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_voice_online, `$composer`,
          0), null, 0L, null, 0L, null, null, null,
          0L, null, null, 0L, 0, false,
          0, 0, null, null, `$composer`, 0,
          0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.ok. The field keyed -1102426385 shows the same text, and each is a separate
   * instance with its own key.
   */
  internal val `lambda$_1558198353`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-1558198353, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C732@36458L27,732@36453L33:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-1558198353, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-1558198353.<anonymous> (AssistantScreen.kt:732)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.ok, `$composer`, 0), null, 0L, null,
          0L, null, null, null, 0L, null, null,
          0L, 0, false, 0, 0, null,
          null, `$composer`, 0, 0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * A t0 lambda with two calls in a row: an AppIcon for AppIcons.INSTANCE.getPhone(), then n1.b
   * for R.string.assist_a_call.
   */
  internal val `lambda$1822500642`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(1822500642, false,
      {
        buttonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C757@37719L51,758@37804L38,758@37799L76:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(1822500642, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$1822500642.<anonymous> (AssistantScreen.kt:757)")
      }
      // The icon gets w0.o with e.c(18.0f) on the plain modifier. The final mask 0b1000 sets only
      // bit 3, the position passed 0L, so the null at position 1 counts as given.
      ComponentsKt.AppIcon_ww6aTOc(AppIcons.INSTANCE.getPhone(), null,
          w0.o(androidx.compose.ui.h.a_4, e.c(18.0f)), 0L, `$composer`, 0b0001_1011_0000, 0b0000_1000)
      // The text gets a modifier: n0.m takes e.c(8.0f) first and 0.0f for the other three floats,
      // and its mask 0b1110 is set on exactly those three. The closing mask
      // 0b0011_1111_1111_1111_1100 clears bits 0 and 1, the text and this modifier.
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_call, `$composer`, 0),
          n0.m(androidx.compose.ui.h.a_4, e.c(8.0f), 0.0f, 0.0f, 0.0f, 0b1110, null),
          0L, null, 0L, null, null, null,
          0L, null, null, 0L, 0, false, 0, 0, null, null, `$composer`,
          0b0011_0000, 0, 0b0011_1111_1111_1111_1100)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.cancel. Four fields show this string, keyed 1924050037, 430610092, -80402067
   * and 987812178. Each is built separately, so a change to one body does not reach the others.
   */
  internal val `lambda$1924050037`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(1924050037, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C760@37965L31,760@37960L37:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(1924050037, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$1924050037.<anonymous> (AssistantScreen.kt:760)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.cancel, `$composer`, 0), null, 0L,
          null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false,
          0, 0, null, null, `$composer`, 0,
          0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_fax_scan_short. This field and the next differ only in key, strings and
   * resource.
   */
  internal val `lambda$_402959460`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-402959460, false,
      {
        outlinedButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C782@39539L46,782@39534L52:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-402959460, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-402959460.<anonymous> (AssistantScreen.kt:782)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_fax_scan_short,
          `$composer`, 0), null, 0L, null, 0L, null,
          null, null, 0L, null, null, 0L, 0,
          false, 0, 0, null,
          null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_fax_file_short, with every other n1.b value left at null, 0, 0L or
   * false.
   */
  internal val `lambda$_288226747`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-288226747, false,
      {
        outlinedButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C785@39799L46,785@39794L52:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-288226747, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-288226747.<anonymous> (AssistantScreen.kt:785)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_fax_file_short,
          `$composer`, 0), null, 0L, null, 0L, null,
          null, null, 0L, null, null, 0L, 0,
          false, 0, 0, null,
          null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.cancel. The field keyed 1924050037 lists the other copies.
   */
  internal val `lambda$430610092`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(430610092, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C787@39936L31,787@39931L37:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(430610092, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$430610092.<anonymous> (AssistantScreen.kt:787)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.cancel, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_testfax_send. The parameter is named buttonScope but has the same t0
   * type as the textButtonScope fields, so the same 17-against-16 test applies.
   */
  internal val `lambda$1114877146`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(1114877146, false,
      {
        buttonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C794@40478L44,794@40473L50:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(1114877146, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$1114877146.<anonymous> (AssistantScreen.kt:794)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_testfax_send, `$composer`,
          0), null, 0L, null, 0L, null, null, null,
          0L, null, null, 0L, 0, false,
          0, 0, null, null, `$composer`, 0,
          0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Another R.string.cancel body. It matches the field keyed 430610092 apart from the key and the
   * h.d and h.h strings.
   */
  internal val `lambda$_80402067`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-80402067, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C795@40589L31,795@40584L37:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-80402067, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-80402067.<anonymous> (AssistantScreen.kt:795)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.cancel, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * R.string.cancel once more, with key 987812178 used in both the b.b call and the h.h call.
   */
  internal val `lambda$987812178`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(987812178, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C817@42214L31,817@42209L37:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(987812178, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$987812178.<anonymous> (AssistantScreen.kt:817)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.cancel, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_fax_new in the text-only shape.
   */
  internal val `lambda$_1935995937`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-1935995937, false,
      {
        outlinedButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C822@42616L39,822@42611L45:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-1935995937, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-1935995937.<anonymous> (AssistantScreen.kt:822)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_fax_new, `$composer`, 0),
          null, 0L, null, 0L, null, null, null,
          0L, null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.ok, the second field with that text besides the one keyed -1558198353.
   */
  internal val `lambda$_1102426385`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-1102426385, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C823@42722L27,823@42717L33:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-1102426385, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-1102426385.<anonymous> (AssistantScreen.kt:823)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.ok, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * This is the first of ten t0 fields, keyed -2060088333 through -535760528, each showing one
   * label. assist_a_call appears three times, assist_a_notes and assist_a_fax twice each, and
   * assist_a_log, assist_a_callback and assist_a_open once each. This field shows assist_a_notes.
   */
  internal val `lambda$_2060088333`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-2060088333, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C892@47027L39,892@47022L45:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-2060088333, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-2060088333.<anonymous> (AssistantScreen.kt:892)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_notes, `$composer`, 0),
          null, 0L, null, 0L, null, null, null,
          0L, null, null, 0L, 0, false,
          0, 0, null, null, `$composer`, 0,
          0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_a_fax. The field keyed -434442272 shows the same string.
   */
  internal val `lambda$1658671320`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(1658671320, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C893@47170L37,893@47165L43:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(1658671320, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$1658671320.<anonymous> (AssistantScreen.kt:893)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_fax, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_a_call, the first of three in this group.
   */
  internal val `lambda$_1802715300`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-1802715300, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C896@47382L38,896@47377L44:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-1802715300, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-1802715300.<anonymous> (AssistantScreen.kt:896)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_call, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_a_log, the only field with that string.
   */
  internal val `lambda$_1487479039`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-1487479039, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C897@47503L37,897@47498L43:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-1487479039, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-1487479039.<anonymous> (AssistantScreen.kt:897)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_log, `$composer`, 0),
          null, 0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * The second R.string.assist_a_fax body, the same as the one keyed 1658671320 apart from key and
   * strings.
   */
  internal val `lambda$_434442272`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-434442272, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C900@47719L37,900@47714L43:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-434442272, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-434442272.<anonymous> (AssistantScreen.kt:900)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_fax, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_a_callback, which no other field here uses.
   */
  internal val `lambda$_347497961`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-347497961, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C901@47842L42,901@47837L48:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-347497961, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-347497961.<anonymous> (AssistantScreen.kt:901)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_callback, `$composer`,
          0), null, 0L, null, 0L, null, null, null,
          0L, null, null, 0L, 0, false,
          0, 0, null, null, `$composer`, 0,
          0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * The second R.string.assist_a_call body in this group.
   */
  internal val `lambda$303358234`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(303358234, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C904@48061L38,904@48056L44:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(303358234, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$303358234.<anonymous> (AssistantScreen.kt:904)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_call, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * Shows R.string.assist_a_open, the only field with that string.
   */
  internal val `lambda$618594495`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(618594495, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C905@48211L38,905@48206L44:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(618594495, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$618594495.<anonymous> (AssistantScreen.kt:905)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_open, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * The third R.string.assist_a_call body in this group. Like every field, it is created once when
   * the object is first initialized and reused afterwards.
   */
  internal val `lambda$1356395001`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(1356395001, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C908@48418L38,908@48413L44:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(1356395001, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$1356395001.<anonymous> (AssistantScreen.kt:908)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_call, `$composer`, 0), null,
          0L, null, 0L, null, null, null, 0L,
          null, null, 0L, 0, false, 0,
          0, null, null, `$composer`, 0, 0,
          0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
  /**
   * The last field shows R.string.assist_a_notes again. It matches the body keyed -2060088333 in
   * everything but key and strings.
   */
  internal val `lambda$_535760528`: Function3<t0, g, Int, q> =
      androidx.compose.runtime.internal.b.b(-535760528, false,
      {
        textButtonScope: t0, `$composer`: g, `$changed`: Int ->
    h.d(`$composer`,
        "C909@48559L39,909@48554L45:AssistantScreen.kt#rfi4b5")
    if (`$composer`.C((`$changed` and 0b0001_0001) != 0b0001_0000,
            `$changed` and 0b0001)) {
      if (h.c()) {
        h.h(-535760528, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$AssistantScreenKt.lambda$-535760528.<anonymous> (AssistantScreen.kt:909)")
      }
      n1.b(androidx.compose.ui.res.b.d(R.string.assist_a_notes, `$composer`, 0),
          null, 0L, null, 0L, null, null, null,
          0L, null, null, 0L, 0, false,
          0, 0, null, null, `$composer`, 0,
          0, 0b0011_1111_1111_1111_1110)
      if (h.c()) {
        h.g()
      }
    } else {
      `$composer`.z()
    }
    q.a
  }) as Function3<t0, g, Int, q>
}
