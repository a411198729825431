/*
 * Holds one shared instance per composable content block, each built once through
 * composableLambdaInstance with a fixed integer key and tracked set to false. Object properties
 * are initialized a single time, so every caller receives the same lambda object on every
 * recomposition instead of allocating a fresh one. Blocks typed RowScope.() -> Unit fit slots that
 * lay content out in a row, such as button content, while parameterless ones fit label, title or
 * text slots. No block captures outside values; each only resolves resources or literals when
 * invoked, which is what makes one shared instance valid.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** Vorab erzeugte Composable-Lambdas der Feature-Screens, jeweils mit festem Schlüssel gemerkt. */
internal object `ComposableSingletons$FeatureScreensKt` {
  /**
   * The block declares an explicit RowScope parameter and is then cast to the receiver form. A
   * function with a receiver and a function taking that value as its first parameter share one
   * runtime type, so the cast holds. The key keeps this group distinct from every other entry in
   * the object.
   */
  internal val `lambda$-2100682434` = composableLambdaInstance(
      key = -2100682434,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.legal_read))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$2110155607` = composableLambdaInstance(
      key = 2110155607,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.captions_load_language))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$-1103003402` = composableLambdaInstance(
      key = -1103003402,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.ai_caption_pack_load))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$-888939162` = composableLambdaInstance(
      key = -888939162,
      tracked = false,
  ) @Composable {
      // stringResource is read at composition time, so a locale or configuration change shows the
      // new text even though the lambda instance itself never changes.
      Text(text = androidx.compose.ui.res.stringResource(R.string.screening_owner))
  } as (@Composable () -> Unit)

  internal val `lambda$-781782720` = composableLambdaInstance(
      key = -781782720,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.screening_preview))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$-728952910` = composableLambdaInstance(
      key = -728952910,
      tracked = false,
  ) @Composable {
      // The icon stands alone here, so the resolved string serves as its accessibility label;
      // without it, screen readers would announce nothing for this control.
      AppIcon(
          icon = AppIcons.delete,
          contentDescription = androidx.compose.ui.res.stringResource(R.string.blocklist_remove),
      )
  } as (@Composable () -> Unit)

  internal val `lambda$923078901` = composableLambdaInstance(
      key = 923078901,
      tracked = false,
  ) @Composable {
      Text(text = androidx.compose.ui.res.stringResource(R.string.box_outgoing_default))
  } as (@Composable () -> Unit)

  internal val `lambda$-428769964` = composableLambdaInstance(
      key = -428769964,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.box_oneclick_button))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$253473549` = composableLambdaInstance(
      key = 253473549,
      tracked = false,
  ) @Composable {
      // The resolved title goes to HeaderTitle rather than Text, so its styling is whatever
      // HeaderTitle applies.
      HeaderTitle(text = androidx.compose.ui.res.stringResource(R.string.box_2fa_title))
  } as (@Composable () -> Unit)

  internal val `lambda$-1345226607` = composableLambdaInstance(
      key = -1345226607,
      tracked = false,
  ) @Composable {
  } as (@Composable () -> Unit)

  /**
   * The same cancel label appears in several entries below. Each copy keeps its own key, so every
   * call site gets its own group even though the output is identical.
   */
  internal val `lambda$797148786` = composableLambdaInstance(
      key = 797148786,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.cancel))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$-2023280366` = composableLambdaInstance(
      key = -2023280366,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.sync_start))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$1182263653` = composableLambdaInstance(
      key = 1182263653,
      tracked = false,
  ) @Composable { _: RowScope ->
      AppIcon(
          icon = AppIcons.search,
          contentDescription = null,
          modifier = Modifier.size(18.dp),
      )
      // The icon is 18 dp with a null description, so accessibility services read only the button
      // text. The 6 dp start padding on the text is the only gap between icon and label, because a
      // Row adds no spacing by default.
      Text(modifier = Modifier.padding(start = 6.dp), text = androidx.compose.ui.res.stringResource(R.string.box_find_button))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$1333222571` = composableLambdaInstance(
      key = 1333222571,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.box_find_use))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$1614670127` = composableLambdaInstance(
      key = 1614670127,
      tracked = false,
  ) @Composable {
      // The literal does not come from resources, so it shows unchanged in every locale.
      Text(text = "com.example.app")
  } as (@Composable () -> Unit)

  internal val `lambda$-1795561362` = composableLambdaInstance(
      key = -1795561362,
      tracked = false,
  ) @Composable {
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_broadcast_package))
  } as (@Composable () -> Unit)

  internal val `lambda$521806145` = composableLambdaInstance(
      key = 521806145,
      tracked = false,
  ) @Composable {
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_webhook_url))
  } as (@Composable () -> Unit)

  internal val `lambda$-139783328` = composableLambdaInstance(
      key = -139783328,
      tracked = false,
  ) @Composable {
      // Like the package name above, this text is a fixed literal and bypasses translation.
      Text(text = "http://192.168.178.20:8123/api/webhook/…")
  } as (@Composable () -> Unit)

  internal val `lambda$1459748044` = composableLambdaInstance(
      key = 1459748044,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_webhook_generate))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$767783175` = composableLambdaInstance(
      key = 767783175,
      tracked = false,
  ) @Composable {
      HeaderTitle(text = androidx.compose.ui.res.stringResource(R.string.api_webhook_text_warn_title))
  } as (@Composable () -> Unit)

  internal val `lambda$1733345992` = composableLambdaInstance(
      key = 1733345992,
      tracked = false,
  ) @Composable {
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_webhook_text_warn))
  } as (@Composable () -> Unit)

  internal val `lambda$2680896` = composableLambdaInstance(
      key = 2680896,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_webhook_text_warn_ok))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$1933806530` = composableLambdaInstance(
      key = 1933806530,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.cancel))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$991145755` = composableLambdaInstance(
      key = 991145755,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_webhook_test))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$1994028966` = composableLambdaInstance(
      key = 1994028966,
      tracked = false,
  ) @Composable {
      HeaderTitle(text = androidx.compose.ui.res.stringResource(R.string.api_broadcast_warn_title))
  } as (@Composable () -> Unit)

  internal val `lambda$-1335375513` = composableLambdaInstance(
      key = -1335375513,
      tracked = false,
  ) @Composable {
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_broadcast_warn))
  } as (@Composable () -> Unit)

  /**
   * This entry shares its confirm label resource with the webhook warning's confirm button, so
   * editing that string changes both warnings.
   */
  internal val `lambda$1228926687` = composableLambdaInstance(
      key = 1228926687,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_webhook_text_warn_ok))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$-1134914975` = composableLambdaInstance(
      key = -1134914975,
      tracked = false,
  ) @Composable { _: RowScope ->
      Text(text = androidx.compose.ui.res.stringResource(R.string.cancel))
  } as (@Composable RowScope.() -> Unit)

  internal val `lambda$-1480275670` = composableLambdaInstance(
      key = -1480275670,
      tracked = false,
  ) @Composable {
      Text(text = androidx.compose.ui.res.stringResource(R.string.api_crm_url))
  } as (@Composable () -> Unit)

  internal val `lambda$-1612599415` = composableLambdaInstance(
      key = -1612599415,
      tracked = false,
  ) @Composable {
      // The braces are part of the displayed text; nothing in this block substitutes a value into
      // them.
      Text(text = "https://crm.example.com/search?q={number_e164}")
  } as (@Composable () -> Unit)
}
