/*
 * Holds fixed pieces of composable UI for the assistant screen as values of a singleton object, so
 * each lambda is created once and the same instance is handed to callers on every recomposition.
 * None of them take parameters or read state. All text comes from string resources resolved when
 * the lambda is composed, so it follows the current locale. The receiver type limits where each
 * value fits: RowScope values go in slots that supply a row scope, LazyItemScope values go in lazy
 * list items, and plain ones go in any composable slot.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

// Shared composable content blocks used by the assistant screen.
object `ComposableSingletons$AssistantScreenKt` {
  /**
   * Two-line heading: the title from HeaderTitle above a one-line subtitle that is clipped, not
   * ellipsized, when it is too wide.
   */
  internal val `lambda$_85517358`: @Composable () -> Unit = {
    Column {
      HeaderTitle(stringResource(R.string.assist_title))
      Text(
          text = stringResource(R.string.assist_subtitle),
          color = MaterialTheme.colorScheme.onSurface,
          overflow = TextOverflow.Clip,
          maxLines = 1,
          style = MaterialTheme.typography.bodyMedium,
      )
    }
  }

  /**
   * Decorative icon, so the null description makes accessibility services skip it. Padding comes
   * before size, so the 26 dp box sits inside 16 dp start and 4 dp end padding, taking 46 dp of
   * width in all.
   */
  internal val `lambda$_722071980`: @Composable () -> Unit = {
    AppIcon(
        icon = AppIcons.autoAwesome,
        contentDescription = null,
        modifier = Modifier.padding(start = 16.dp, end = 4.dp).size(26.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
  }

  internal val `lambda$_720765795`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_show_all))
  }

  /**
   * No progress value is passed, so the bar is indeterminate and spans the full item width. Its
   * receiver means it can only be placed as a lazy list item.
   */
  internal val `lambda$1964594888`: @Composable LazyItemScope.() -> Unit = {
    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
  }

  internal val `lambda$_2024349809`: @Composable () -> Unit = {
    Text(text = stringResource(R.string.assist_guides_all))
  }

  internal val `lambda$897106399`: @Composable LazyItemScope.() -> Unit = {
    HintText(text = stringResource(R.string.assist_private))
  }

  /**
   * Capped at two lines and centered, so a long label wraps inside its row and any further text is
   * cut off.
   */
  internal val `lambda$1056940626`: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.assist_voice_setup),
        textAlign = TextAlign.Center,
        maxLines = 2,
        style = MaterialTheme.typography.labelLarge,
    )
  }

  /**
   * Carries a description because the icon is the whole content of this lambda, so screen readers
   * need text for it.
   */
  internal val `lambda$_1070620847`: @Composable () -> Unit = {
    AppIcon(icon = AppIcons.send, contentDescription = stringResource(R.string.assist_send))
  }

  internal val `lambda$86662528`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_voice_online))
  }

  internal val `lambda$_1558198353`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.ok))
  }

  /**
   * The caller's row lays out the icon and label side by side. The 8 dp start padding on the text
   * makes the gap after the 18 dp icon, and the null icon description leaves the label to speak
   * for both.
   */
  internal val `lambda$1822500642`: @Composable RowScope.() -> Unit = {
    AppIcon(icon = AppIcons.phone, contentDescription = null, modifier = Modifier.size(18.dp))
    Text(text = stringResource(R.string.assist_a_call), modifier = Modifier.padding(start = 8.dp))
  }

  internal val `lambda$1924050037`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }

  internal val `lambda$_402959460`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_fax_scan_short))
  }

  internal val `lambda$_288226747`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_fax_file_short))
  }

  /**
   * Identical cancel, ok and call labels are separate values, so editing one of them does not
   * change the others.
   */
  internal val `lambda$430610092`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }

  internal val `lambda$1114877146`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_testfax_send))
  }

  internal val `lambda$_80402067`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }

  internal val `lambda$987812178`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.cancel))
  }

  internal val `lambda$_1935995937`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_fax_new))
  }

  internal val `lambda$_1102426385`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.ok))
  }

  /**
   * The action labels from here down are text only. Several share one resource, so renaming that
   * resource changes all of them at once.
   */
  internal val `lambda$_2060088333`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_notes))
  }

  internal val `lambda$1658671320`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_fax))
  }

  internal val `lambda$_1802715300`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_call))
  }

  internal val `lambda$_1487479039`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_log))
  }

  internal val `lambda$_434442272`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_fax))
  }

  internal val `lambda$_347497961`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_callback))
  }

  internal val `lambda$303358234`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_call))
  }

  internal val `lambda$618594495`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_open))
  }

  internal val `lambda$1356395001`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_call))
  }

  internal val `lambda$_535760528`: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.assist_a_notes))
  }
}
