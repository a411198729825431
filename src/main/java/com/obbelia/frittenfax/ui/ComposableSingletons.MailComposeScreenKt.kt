/*
 * Holds ready-made composable lambdas that draw the fixed labels, titles, button texts and icons
 * of the mail compose screen. Each value is a property of one object, so every read returns the
 * same lambda instance, and callers can pass these values into slot parameters instead of writing
 * new lambdas inline. Values typed RowScope.() -> Unit fit only slots that supply a RowScope
 * receiver, such as a Material3 button's content. The () -> Unit values fit plain slots like field
 * labels, dialog titles and dialog text. All text is resolved from string resources during
 * composition, so it follows the current configuration.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.theme.FaxIcons

/**
 * Holds no mutable state: each property is set once, when the object is first accessed, and is
 * never reassigned.
 */
internal object `ComposableSingletons$MailComposeScreenKt` {
    internal val `lambda$1255852772`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_save_draft))
    }

    /**
     * Shows the same resource as the value at 212, but it is a separate instance. Each call site
     * keeps its own value, and a change to one leaves the other untouched.
     */
    internal val `lambda$_1857381747`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_template_save))
    }

    internal val `lambda$1044652140`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_settings_menu))
    }

    /**
     * SemiBold weight sets this label apart from the plain-weight RowScope labels in this object.
     * The receiver type means it can go only into a row-based slot.
     */
    internal val `lambda$_1651527559`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_show_copies), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$286942760`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_subject_label))
    }

    internal val `lambda$_2139886625`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_body_label))
    }

    internal val `lambda$1842634603`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_signature_add), fontWeight = FontWeight.SemiBold)
    }

    /**
     * Lays out an 18dp icon, an 8dp spacer and the text inside the caller's row, so they sit side
     * by side. The icon gets a null contentDescription, which leaves the text as its only label.
     * Its tint follows the theme's onSurface color.
     */
    internal val `lambda$_1817882021`: @Composable RowScope.() -> Unit = {
        FaxIcon(
            icon = FaxIcons.attach,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )

        Spacer(modifier = Modifier.width(8.dp))
        Text(stringResource(id = R.string.mail_attach_add))
    }

    internal val `lambda$_1904187014`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_merge_name))
    }

    internal val `lambda$_1022913962`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_password))
    }

    /**
     * The spread passes one vararg element, the literal 8, to fill the resource's placeholder.
     * Because the value is fixed here rather than read from state, the shown text changes only
     * when this literal is edited. If the resource has no placeholder, String.format ignores the
     * extra argument.
     */
    internal val `lambda$_471670124`: @Composable () -> Unit = {
        Text(stringResource(
            id = R.string.mail_password_short,
            formatArgs = *arrayOf(8))
        )
    }

    internal val `lambda$_1056160047`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_password_generate), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$1442266913`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_way_server))
    }

    internal val `lambda$939423768`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_way_app))
    }

    internal val `lambda$_552742562`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_setup))
    }

    internal val `lambda$1931939256`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_reply_to))
    }

    /**
     * maxLines = 1 keeps the button one line tall. A translation that is too long is cut off
     * instead of wrapping.
     */
    internal val `lambda$109031956`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_draft_button), maxLines = 1)
    }

    /**
     * Emits no UI at all. A slot given this value is non-null but draws nothing of its own.
     */
    internal val `lambda$19775438`: @Composable () -> Unit = {
    }

    internal val `lambda$_247501102`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_processing))
    }

    internal val `lambda$137125014`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_handoff_done), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$_1632346600`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_handoff_edit))
    }

    /**
     * Draws a 28dp mail icon tinted onSurface. It is typed as a plain lambda, so it fits icon
     * slots that take no receiver.
     */
    internal val `lambda$_861065828`: @Composable () -> Unit = {
        FaxIcon(
            icon = FaxIcons.mail,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    internal val `lambda$_1745801635`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_handoff_title))
    }

    internal val `lambda$1664429854`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_handoff_text))
    }

    internal val `lambda$597157902`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_done), fontWeight = FontWeight.SemiBold)
    }

    /**
     * Same size and tint as the mail icon at 113, so the two can replace each other in a slot
     * without changing its layout.
     */
    internal val `lambda$_886534252`: @Composable () -> Unit = {
        FaxIcon(
            icon = FaxIcons.check,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    internal val `lambda$_714120171`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_sent_title))
    }

    internal val `lambda$324721615`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_log_retry), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$669549777`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_log_open))
    }

    /**
     * The only icon here tinted with the theme's error color. Every other icon uses onSurface.
     */
    internal val `lambda$_1158970539`: @Composable () -> Unit = {
        FaxIcon(
            icon = FaxIcons.warning,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }

    internal val `lambda$_986556458`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_failed_title))
    }

    internal val `lambda$170779150`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_password_continue))
    }

    /**
     * Several later values also use mail_keep_editing (188, 208, 224, 240). Each is its own
     * instance, so a style change made to one does not reach the others, while editing the
     * resource text changes all of them.
     */
    internal val `lambda$300643728`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_keep_editing))
    }

    internal val `lambda$_1889619243`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_password_title))
    }

    internal val `lambda$_933760823`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_password_copy), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$332381221`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_send_anyway))
    }

    internal val `lambda$_981448665`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_keep_editing))
    }

    internal val `lambda$1720471161`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_close_title))
    }

    internal val `lambda$1017875322`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_close_text))
    }

    /**
     * Uses the same resource as the value at 19, but with a RowScope receiver. The two cannot be
     * swapped, because their slot types differ.
     */
    internal val `lambda$_436226318`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_save_draft))
    }

    internal val `lambda$6246808`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_discard))
    }

    internal val `lambda$_1026469873`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_keep_editing))
    }

    internal val `lambda$_2100977192`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_template_save))
    }

    internal val `lambda$_2061134089`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_template_name))
    }

    /**
     * The value at 236 also uses mail_template_save_ok, so the template dialog and the rename
     * dialog share one confirm text.
     */
    internal val `lambda$37292625`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_template_save_ok))
    }

    internal val `lambda$_1367899053`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_keep_editing))
    }

    internal val `lambda$_2126747792`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_attach_rename))
    }

    internal val `lambda$1635058673`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_attach_name))
    }

    internal val `lambda$_1526663593`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_template_save_ok))
    }

    internal val `lambda$1900376341`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_keep_editing))
    }

    internal val `lambda$1191282868`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_sending_title))
    }

    /**
     * SemiBold here and plain weight on the cancel label at 252 let the two buttons of the sending
     * dialog differ visually.
     */
    internal val `lambda$719997165`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_sending_background), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$_2154417`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_sending_cancel))
    }

    /**
     * At 22dp this icon is smaller than the 28dp status icons, so it is not a drop-in for them
     * where size matters.
     */
    internal val `lambda$212571357`: @Composable () -> Unit = {
        FaxIcon(
            icon = FaxIcons.people,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    internal val `lambda$_1686759475`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_template), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$443830820`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_attach_view))
    }

    /**
     * Repeats the resource of the value at 228. One fits a menu item's text slot and the other a
     * dialog title, and each can change on its own.
     */
    internal val `lambda$2027891341`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_attach_rename))
    }

    internal val `lambda$1368825260`: @Composable () -> Unit = {
        Text(stringResource(id = R.string.mail_attach_remove))
    }

    /**
     * This label and the one at 285 are both SemiBold, so picking and clearing a schedule carry
     * equal weight.
     */
    internal val `lambda$1167684304`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_schedule_pick), fontWeight = FontWeight.SemiBold)
    }

    internal val `lambda$_1260811797`: @Composable RowScope.() -> Unit = {
        Text(stringResource(id = R.string.mail_schedule_clear), fontWeight = FontWeight.SemiBold)
    }
}
