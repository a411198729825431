/*
 * Holds one shared instance of each small composable lambda that the PC page passes into button,
 * title and text slots, so callers can reuse the same object on every recomposition instead of
 * creating a new lambda each time. Each lambda draws exactly one element: a Text or a HeaderTitle,
 * filled from a string resource or, in two cases, from a fixed literal. There are two shapes:
 * RowScope lambdas used as row content of buttons, and plain (Composer, Int) lambdas for title and
 * text slots. Every body runs the same sequence: record source information, ask the Composer
 * whether to execute, optionally bracket the work with trace events, otherwise skip to the group
 * end. The object holds no mutable state; its properties are built once when the object is first
 * initialised and are only read afterwards.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R

// Shared composable lambdas (button labels, dialog titles and texts) used by the PC page.
internal object `ComposableSingletons$PcPageKt` {
  /**
   * Row content that shows the localized OK string. composableLambdaInstance wraps the body in one
   * ComposableLambda under the given key; tracked is false because the body captures nothing from
   * outside, so this single instance can serve every call site and every recomposition without
   * being replaced. The key must stay unique within this object, since the Composer uses it to
   * match this group between compositions.
   */
  internal val `lambda$-604824800`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-604824800, false) {
      // `it` is the active Composer and `$changed` carries the caller's change bits; only the
      // lowest bit is forwarded unmasked, as the flag argument of shouldExecute.
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C240@11888L27,240@11883L33:PcPage.kt#rfi4b5")
    // Skip test shared by every RowScope lambda here. With $changed = 0b0001_0000 (16), 16 and 17
    // gives 16, which equals 0b0001_0000, so parametersChanged is false and the flag bit is 0,
    // letting the Composer skip. With $changed = 17, the masked value 17 differs from 16 and the
    // flag bit is 1, so the body runs; with $changed = 0 the masked value 0 also differs, so the
    // body runs.
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      // Tracing is checked before the start event so trace calls happen only while a trace is
      // being recorded; otherwise the body runs with no trace overhead.
      if (isTraceInProgress()) {
        // The key passed here is the same one given to composableLambdaInstance, so trace sections
        // line up with this composition group.
        traceEventStart(-604824800, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-604824800.<anonymous> (PcPage.kt:240)")
      }
      // stringResource resolves the text under the current configuration each time the body runs,
      // so a locale change shows up on the next recomposition.
      Text(text = stringResource(R.string.ok))
      // Guarded by the same check as the start call, so each start event recorded in this run is
      // followed by its end event.
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // When shouldExecute returns false, the Composer jumps past this group and keeps the Text
      // composed earlier, so the string is not looked up again.
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the rename label; it follows the same execute-or-skip pattern as the OK
   * lambda above, under its own key.
   */
  internal val `lambda$-612947428`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-612947428, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C253@12656L34,253@12651L40:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-612947428, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-612947428.<anonymous> (PcPage.kt:253)")
      }
      // Text is the only child, so the button row contains a single label element.
      Text(text = stringResource(R.string.pc_rename))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the photo-QR label. Its receiver parameter is named `$this$Button` rather
   * than `$this$TextButton`, but the type and body follow the same pattern.
   */
  internal val `lambda$-5941104`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-5941104, false) {
      `$this$Button`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C264@13189L36,264@13184L42:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-5941104, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-5941104.<anonymous> (PcPage.kt:264)")
      }
      // Resolved through stringResource, so the label follows the device locale.
      Text(text = stringResource(R.string.pc_photo_qr))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the enter-code label; the lambda opens on the line after the call because of
   * its length, but the body behaves like the others.
   */
  internal val `lambda$-1856780526`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1856780526, false)
      { `$this$OutlinedButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C265@13292L38,265@13287L44:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1856780526, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1856780526.<anonymous> (PcPage.kt:265)")
      }
      // This label reuses the same resource as the enter-code title lambda further down, so
      // editing that string changes both places.
      Text(text = stringResource(R.string.pc_enter_code))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the check label, following the shared skip test.
   */
  internal val `lambda$252824045`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(252824045, false) {
      `$this$OutlinedButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C267@13445L33,267@13440L39:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(252824045, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$252824045.<anonymous> (PcPage.kt:267)")
      }
      // One Text with no modifier or style, so its look comes from the enclosing button's content
      // defaults.
      Text(text = stringResource(R.string.pc_check))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the setup label; the same resource also feeds the setup title lambdas below.
   */
  internal val `lambda$542783240`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(542783240, false) {
      `$this$OutlinedButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C280@13991L33,280@13986L39:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(542783240, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$542783240.<anonymous> (PcPage.kt:280)")
      }
      // The only element emitted when the body runs.
      Text(text = stringResource(R.string.pc_setup))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the contacts-sync label; this resource is also used by two HeaderTitle
   * lambdas below.
   */
  internal val `lambda$-1127254977`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1127254977, false)
      { `$this$OutlinedButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C283@14171L41,283@14166L47:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1127254977, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1127254977.<anonymous> (PcPage.kt:283)")
      }
      // Re-read on every executed run, never cached by this lambda.
      Text(text = stringResource(R.string.pc_contacts_sync))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the scan label; the scan title lambdas below read the same resource.
   */
  internal val `lambda$1065258816`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(1065258816, false) {
      `$this$OutlinedButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C286@14329L32,286@14324L38:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1065258816, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$1065258816.<anonymous> (PcPage.kt:286)")
      }
      // Single label child.
      Text(text = stringResource(R.string.pc_scan))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the forget label; a second lambda with the same text and its own key appears
   * further down.
   */
  internal val `lambda$371401208`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(371401208, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C288@14445L34,288@14440L40:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(371401208, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$371401208.<anonymous> (PcPage.kt:288)")
      }
      // Resolved with the current locale on each executed run.
      Text(text = stringResource(R.string.pc_forget))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content taking only a Composer and change bits, with no RowScope receiver. It passes the
   * contacts-sync string to HeaderTitle.
   */
  internal val `lambda$-1068738743`: (Composer, Int) -> Unit = composableLambdaInstance(-1068738743, false)
      { it: Composer, `$changed`: Int ->
    sourceInformation(it, "C314@15603L41,314@15591L54:PcPage.kt#rfi4b5")
    // Without a receiver the mask is 0b0011. With $changed = 2 the masked value is 2, so
    // parametersChanged is false and the flag bit is 0, letting the Composer skip; with $changed =
    // 0 the masked value 0 differs from 2 and the body runs; with $changed = 3 the masked value 3
    // differs as well, and the flag bit 1 is also forwarded.
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1068738743, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1068738743.<anonymous> (PcPage.kt:314)")
      }
      // The string is resolved here and passed to HeaderTitle as a plain value, so HeaderTitle
      // gets a ready-made string rather than a resource id.
      HeaderTitle(stringResource(R.string.pc_contacts_sync))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      // Skipping leaves the previously composed title in place.
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the contacts-confirm label.
   */
  internal val `lambda$-1581893392`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1581893392, false)
      { `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C316@15856L44,316@15851L50:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1581893392, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1581893392.<anonymous> (PcPage.kt:316)")
      }
      // Single Text child holding the confirm string.
      Text(text = stringResource(R.string.pc_contacts_confirm))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the cancel label; several later lambdas show the same text, each under a
   * different key so each forms its own group.
   */
  internal val `lambda$747087150`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(747087150, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C317@15985L31,317@15980L37:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(747087150, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$747087150.<anonymous> (PcPage.kt:317)")
      }
      // Resolved through stringResource like the other labels.
      Text(text = stringResource(R.string.cancel))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content with the contacts-sync string, the same text as the lambda at the earlier key
   * but a separate instance with its own key.
   */
  internal val `lambda$714261450`: (Composer, Int) -> Unit = composableLambdaInstance(714261450, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C323@16183L41,323@16171L54:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(714261450, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$714261450.<anonymous> (PcPage.kt:323)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.pc_contacts_sync))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the OK label, a separate instance from the first OK lambda.
   */
  internal val `lambda$2038012803`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(2038012803, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C325@16394L27,325@16389L33:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(2038012803, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$2038012803.<anonymous> (PcPage.kt:325)")
      }
      // Same resource as the other OK labels.
      Text(text = stringResource(R.string.ok))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content that passes the scan string to HeaderTitle.
   */
  internal val `lambda$-1115357691`: (Composer, Int) -> Unit = composableLambdaInstance(-1115357691, false)
      { it: Composer, `$changed`: Int ->
    sourceInformation(it, "C331@16571L32,331@16559L45:PcPage.kt#rfi4b5")
    // Uses the receiver-less mask 0b0011 with 2 as the skip value.
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1115357691, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1115357691.<anonymous> (PcPage.kt:331)")
      }
      // Only HeaderTitle is emitted in this group.
      HeaderTitle(stringResource(R.string.pc_scan))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Plain text content with the scan-done string, drawn with Text rather than HeaderTitle.
   */
  internal val `lambda$223405732`: (Composer, Int) -> Unit = composableLambdaInstance(223405732, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C332@16634L37,332@16629L43:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(223405732, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$223405732.<anonymous> (PcPage.kt:332)")
      }
      // A plain Text with default styling, unlike the HeaderTitle lambdas.
      Text(text = stringResource(R.string.pc_scan_done))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the OK label under its own key.
   */
  internal val `lambda$567361068`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(567361068, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C333@16756L27,333@16751L33:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(567361068, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$567361068.<anonymous> (PcPage.kt:333)")
      }
      // Same OK resource again.
      Text(text = stringResource(R.string.ok))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content with the scan string, a second instance with the same text as the lambda at the
   * earlier key.
   */
  internal val `lambda$-1719498942`: (Composer, Int) -> Unit = composableLambdaInstance(-1719498942, false)
      { it: Composer, `$changed`: Int ->
    sourceInformation(it, "C339@16933L32,339@16921L45:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1719498942, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1719498942.<anonymous> (PcPage.kt:339)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.pc_scan))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the OK label.
   */
  internal val `lambda$-904768325`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-904768325, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C341@17079L27,341@17074L33:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-904768325, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-904768325.<anonymous> (PcPage.kt:341)")
      }
      // Only child of this row.
      Text(text = stringResource(R.string.ok))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content that passes the setup string to HeaderTitle.
   */
  internal val `lambda$-318531890`: (Composer, Int) -> Unit = composableLambdaInstance(-318531890, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C347@17254L33,347@17242L46:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-318531890, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-318531890.<anonymous> (PcPage.kt:347)")
      }
      // Resolved on each executed run, so it follows locale changes.
      HeaderTitle(stringResource(R.string.pc_setup))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the setup-apply label.
   */
  internal val `lambda$-831686539`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-831686539, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C376@18882L39,376@18877L45:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-831686539, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-831686539.<anonymous> (PcPage.kt:376)")
      }
      // Single Text child.
      Text(text = stringResource(R.string.pc_setup_apply))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the cancel label.
   */
  internal val `lambda$1497294003`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(1497294003, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C378@19016L31,378@19011L37:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1497294003, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$1497294003.<anonymous> (PcPage.kt:378)")
      }
      // Same cancel resource as the other cancel labels.
      Text(text = stringResource(R.string.cancel))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content with the setup string, a separate instance from the previous setup title.
   */
  internal val `lambda$-1056136954`: (Composer, Int) -> Unit = composableLambdaInstance(-1056136954, false)
      { it: Composer, `$changed`: Int ->
    sourceInformation(it, "C384@19199L33,384@19187L46:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1056136954, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1056136954.<anonymous> (PcPage.kt:384)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.pc_setup))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Plain text content with the setup-done string.
   */
  internal val `lambda$282626469`: (Composer, Int) -> Unit = composableLambdaInstance(282626469, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C385@19263L38,385@19258L44:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(282626469, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$282626469.<anonymous> (PcPage.kt:385)")
      }
      // Drawn with Text using default styling.
      Text(text = stringResource(R.string.pc_setup_done))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the setup IP-phone label.
   */
  internal val `lambda$626581805`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(626581805, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C386@19400L42,386@19395L48:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(626581805, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$626581805.<anonymous> (PcPage.kt:386)")
      }
      // Single Text child.
      Text(text = stringResource(R.string.pc_setup_ip_phone))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the later label.
   */
  internal val `lambda$-990858645`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-990858645, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C387@19530L33,387@19525L39:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-990858645, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-990858645.<anonymous> (PcPage.kt:387)")
      }
      // Resolved through stringResource.
      Text(text = stringResource(R.string.pc_later))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Content that emits no UI element: when it runs it only opens and closes the trace section, so
   * the slot it fills draws nothing.
   */
  internal val `lambda$-504388288`: (Composer, Int) -> Unit = composableLambdaInstance(-504388288, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C:PcPage.kt#rfi4b5")
    // Even with an empty body, the skip test still decides between running and skipping to the
    // group end.
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-504388288, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-504388288.<anonymous> (PcPage.kt:393)")
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Title content that passes the page_pc string to HeaderTitle; later lambdas show the same title
   * under other keys.
   */
  internal val `lambda$675324294`: (Composer, Int) -> Unit = composableLambdaInstance(675324294, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C405@20131L32,405@20119L45:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(675324294, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$675324294.<anonymous> (PcPage.kt:405)")
      }
      // Passes the resolved page title string to HeaderTitle.
      HeaderTitle(stringResource(R.string.page_pc))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the OK label.
   */
  internal val `lambda$1454945645`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(1454945645, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C407@20289L27,407@20284L33:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1454945645, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$1454945645.<anonymous> (PcPage.kt:407)")
      }
      // Same OK resource.
      Text(text = stringResource(R.string.ok))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content with the page_pc string, a separate instance from the one above.
   */
  internal val `lambda$1010365135`: (Composer, Int) -> Unit = composableLambdaInstance(1010365135, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C413@20476L32,413@20464L45:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1010365135, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$1010365135.<anonymous> (PcPage.kt:413)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.page_pc))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the OK label, its receiver lambda starting on the next line.
   */
  internal val `lambda$-1960850808`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1960850808, false)
      { `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C415@20670L27,415@20665L33:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1960850808, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1960850808.<anonymous> (PcPage.kt:415)")
      }
      // Single label child.
      Text(text = stringResource(R.string.ok))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content with the page_pc string under its own key.
   */
  internal val `lambda$1584360426`: (Composer, Int) -> Unit = composableLambdaInstance(1584360426, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C421@20867L32,421@20855L45:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1584360426, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$1584360426.<anonymous> (PcPage.kt:421)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.page_pc))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the pair label; the same text appears again near the end under another key.
   */
  internal val `lambda$-1930985519`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1930985519, false)
      { `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C423@21099L32,423@21094L38:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1930985519, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1930985519.<anonymous> (PcPage.kt:423)")
      }
      // Resolved through stringResource.
      Text(text = stringResource(R.string.pc_pair))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the cancel label.
   */
  internal val `lambda$-1458645873`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1458645873, false)
      { `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C424@21223L31,424@21218L37:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1458645873, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1458645873.<anonymous> (PcPage.kt:424)")
      }
      // Same cancel resource.
      Text(text = stringResource(R.string.cancel))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content with the page_pc string.
   */
  internal val `lambda$-996916217`: (Composer, Int) -> Unit = composableLambdaInstance(-996916217, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C430@21414L32,430@21402L45:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-996916217, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-996916217.<anonymous> (PcPage.kt:430)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.page_pc))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the forget label, a separate instance from the earlier forget lambda.
   */
  internal val `lambda$685802542`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(685802542, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C433@21683L34,433@21678L40:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(685802542, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$685802542.<anonymous> (PcPage.kt:433)")
      }
      // Single Text child.
      Text(text = stringResource(R.string.pc_forget))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the cancel label.
   */
  internal val `lambda$-931637908`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-931637908, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C435@21821L31,435@21816L37:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-931637908, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-931637908.<anonymous> (PcPage.kt:435)")
      }
      // Same cancel resource.
      Text(text = stringResource(R.string.cancel))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content that passes the rename-title string to HeaderTitle; its resource differs from
   * the rename button label above.
   */
  internal val `lambda$-878474743`: (Composer, Int) -> Unit = composableLambdaInstance(-878474743, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C457@22518L40,457@22506L53:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-878474743, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-878474743.<anonymous> (PcPage.kt:457)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.pc_rename_title))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the OK label.
   */
  internal val `lambda$804244016`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(804244016, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C469@23158L27,469@23153L33:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(804244016, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$804244016.<anonymous> (PcPage.kt:469)")
      }
      // Same OK resource.
      Text(text = stringResource(R.string.ok))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the cancel label.
   */
  internal val `lambda$-813196434`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-813196434, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C471@23288L31,471@23283L37:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-813196434, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-813196434.<anonymous> (PcPage.kt:471)")
      }
      // Same cancel resource.
      Text(text = stringResource(R.string.cancel))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Title content that passes the enter-code string to HeaderTitle, the same resource as the
   * enter-code button label.
   */
  internal val `lambda$1455179655`: (Composer, Int) -> Unit = composableLambdaInstance(1455179655, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C485@23887L38,485@23875L51:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1455179655, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$1455179655.<anonymous> (PcPage.kt:485)")
      }
      // Passes the resolved string to HeaderTitle.
      HeaderTitle(stringResource(R.string.pc_enter_code))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Plain text content with the address label string.
   */
  internal val `lambda$-544477352`: (Composer, Int) -> Unit = composableLambdaInstance(-544477352, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C489@24181L35,489@24176L41:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-544477352, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-544477352.<anonymous> (PcPage.kt:489)")
      }
      // Drawn with Text using default styling.
      Text(text = stringResource(R.string.pc_address))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Plain text content that shows a fixed literal instead of a string resource.
   */
  internal val `lambda$749941495`: (Composer, Int) -> Unit = composableLambdaInstance(749941495, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C490@24257L27:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(749941495, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$749941495.<anonymous> (PcPage.kt:490)")
      }
      // The text is a literal, so it is the same in every locale and does not come from any
      // runtime value.
      Text(
          text = "192.168.178.20:8382",
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Plain text content with the code label string.
   */
  internal val `lambda$-568855793`: (Composer, Int) -> Unit = composableLambdaInstance(-568855793, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C493@24672L32,493@24667L38:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-568855793, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-568855793.<anonymous> (PcPage.kt:493)")
      }
      // Resolved through stringResource, unlike the literal in the lambda that follows.
      Text(text = stringResource(R.string.pc_code))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Plain text content that shows a fixed literal rather than a resource.
   */
  internal val `lambda$2122107630`: (Composer, Int) -> Unit = composableLambdaInstance(2122107630, false) {
      it: Composer, `$changed`: Int ->
    sourceInformation(it, "C494@24745L27:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0011 and `$changed`) != 2, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(2122107630, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$2122107630.<anonymous> (PcPage.kt:494)")
      }
      // A literal string, so it is identical on every run and in every locale.
      Text(
          text = "K7QF-2MXR-9TBD-4HWN",
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (Composer, Int) -> Unit

  /**
   * Row content with the pair label under its own key.
   */
  internal val `lambda$-1398628800`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(-1398628800, false)
      { `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C502@25330L32,502@25325L38:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(-1398628800, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$-1398628800.<anonymous> (PcPage.kt:502)")
      }
      // Same pair resource as the earlier pair label.
      Text(text = stringResource(R.string.pc_pair))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit

  /**
   * Row content with the cancel label, the last instance held by this object.
   */
  internal val `lambda$1614166210`: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(1614166210, false) {
      `$this$TextButton`: RowScope, it: Composer, `$changed`: Int ->
    sourceInformation(it, "C505@25454L31,505@25449L37:PcPage.kt#rfi4b5")
    if (it.shouldExecute((0b0001_0001 and `$changed`) != 0b0001_0000, `$changed` and 1)) {
      if (isTraceInProgress()) {
        traceEventStart(1614166210, `$changed`, -1,
            "com.obbelia.softstringsphone_pro.ui.ComposableSingletons\$PcPageKt.lambda\$1614166210.<anonymous> (PcPage.kt:505)")
      }
      // Same cancel resource as the other cancel labels.
      Text(text = stringResource(R.string.cancel))
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      it.skipToGroupEnd()
    }
  } as (RowScope, Composer, Int) -> Unit
}
