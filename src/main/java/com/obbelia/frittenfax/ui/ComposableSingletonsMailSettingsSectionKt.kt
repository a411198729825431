/*
 * Holds the fixed labels and button contents of the mail settings section as composable lambda
 * instances, built once when the object is first used and shared by every composition that refers
 * to them. Each body calls stringResource, so the text is read from resources at composition time
 * and follows the current configuration. None of the lambdas captures outside values, which is why
 * one instance can serve every caller. Entries with a RowScope receiver go into slots that lay
 * their content out in a Row, and the others go into plain label slots.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.mail.MailGlue

/**
 * Composable-Lambdas aus [MailSettingsSection] als Singleton-Instanzen.
 * Die RowScope-Lambdas sind Inhalte von Buttons, die übrigen Labels und Texte.
 */
internal object `ComposableSingletons$MailSettingsSectionKt` {
  /**
   * The first argument is the group key Compose uses to identify this lambda's content across
   * recompositions, and each entry here has its own key. The false flag makes the instance
   * untracked, which fits a body that reads no captured state. The cast exposes the signature
   * callers invoke: the receiver, the Composer and the change-flags Int.
   */
  internal val `lambda$-368365946`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -368365946,
    false,
    @Composable { _: RowScope ->
      Text(text = stringResource(R.string.mail_settings_open))
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * SemiBold sets this log title apart from the plain labels, and the delete and save entries
   * further down use the same weight.
   */
  internal val `lambda$1043752309`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    1043752309,
    false,
    @Composable { _: RowScope ->
      Text(text = stringResource(R.string.mail_log_title), fontWeight = FontWeight.SemiBold)
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The parameterless entries take no receiver, so they fit slots that expect a bare composable
   * rather than Row content.
   */
  internal val `lambda$961528504`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    961528504,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_from))
    },
  ) as Function2<Composer, Int, Unit>

  /**
   * The host label gets its own instance so its group key stays distinct from the other field
   * labels.
   */
  internal val `lambda$-301381983`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -301381983,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_host))
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$-960448064`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -960448064,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_port))
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$-1619514145`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -1619514145,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_user))
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$2016387070`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    2016387070,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_password))
    },
  ) as Function2<Composer, Int, Unit>

  /**
   * This text sits inside a Row scope like the open and save entries, unlike the field labels
   * around it.
   */
  internal val `lambda$3641956`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    3641956,
    false,
    @Composable { _: RowScope ->
      Text(text = stringResource(R.string.settings_mail_test))
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * Unlike every other entry, this one shows no Text itself and delegates to MailGlue.ForwardHint,
   * so what appears here depends entirely on that function.
   */
  internal val `lambda$146507120`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    146507120,
    false,
    @Composable {
      MailGlue.ForwardHint()
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$-653719397`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -653719397,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_to))
    },
  ) as Function2<Composer, Int, Unit>

  /**
   * Confirming the privacy text and continuing to edit are two separate instances, so a caller can
   * place them as two distinct choices.
   */
  internal val `lambda$1434751058`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    1434751058,
    false,
    @Composable { _: RowScope ->
      Text(text = stringResource(R.string.settings_mail_privacy_ok))
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$2118711764`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    2118711764,
    false,
    @Composable { _: RowScope ->
      Text(text = stringResource(R.string.mail_keep_editing))
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The privacy title and the privacy text are separate entries, so the heading and the body can
   * be given to different slots.
   */
  internal val `lambda$1579601433`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    1579601433,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_privacy_title))
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$-225901862`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -225901862,
    false,
    @Composable {
      Text(text = stringResource(R.string.settings_mail_privacy))
    },
  ) as Function2<Composer, Int, Unit>

  /**
   * The sender name, signature, reply-to and notice labels use mail_ string IDs, while the field
   * labels above use the settings_mail_ IDs.
   */
  internal val `lambda$1574736453`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    1574736453,
    false,
    @Composable {
      Text(text = stringResource(R.string.mail_sender_name))
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$-1381263296`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -1381263296,
    false,
    @Composable {
      Text(text = stringResource(R.string.mail_signature))
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$-2115087698`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -2115087698,
    false,
    @Composable {
      Text(text = stringResource(R.string.mail_reply_to))
    },
  ) as Function2<Composer, Int, Unit>

  internal val `lambda$1309700127`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    1309700127,
    false,
    @Composable {
      Text(text = stringResource(R.string.mail_notice_text))
    },
  ) as Function2<Composer, Int, Unit>

  /**
   * Delete uses the same SemiBold weight as save, so the two can look equally weighted when shown
   * side by side.
   */
  internal val `lambda$294435373`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    294435373,
    false,
    @Composable { _: RowScope ->
      Text(text = stringResource(R.string.mail_log_delete), fontWeight = FontWeight.SemiBold)
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  internal val `lambda$-57527922`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
    -57527922,
    false,
    @Composable { _: RowScope ->
      Text(text = stringResource(R.string.mail_settings_save), fontWeight = FontWeight.SemiBold)
    },
  ) as Function3<RowScope, Composer, Int, Unit>

  /**
   * The body emits nothing, so a slot given this instance renders empty but still gets its own
   * group key.
   */
  internal val `lambda$-1804099749`: Function2<Composer, Int, Unit> = composableLambdaInstance(
    -1804099749,
    false,
    @Composable {
    },
  ) as Function2<Composer, Int, Unit>
}
