/*
 * Shared building blocks for the settings pages and dialogs: icon and title styles, buttons, a
 * settings card, a help badge with its dialog, radio and switch rows, and a password field. The
 * option rows make the whole row the touch target and give the inner radio or switch a null
 * callback, so one tap is handled once, by the row. The help dialog's open state and the
 * password's visibility are kept with rememberSaveable, so they survive a configuration change
 * such as rotation.
 */
package com.obbelia.softstringsphone_pro.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** The activity behind a (possibly wrapped) context, or null. */
tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** An icon in the current content colour unless [tint] is given. */
@Composable
fun AppIcon(
    icon: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    // Color.Unspecified means no tint was given, and it is then replaced by the current content
    // colour.
    Icon(
        icon,
        contentDescription,
        modifier,
        tint = if (tint == Color.Unspecified) LocalContentColor.current else tint,
    )
}

/** Title of a screen's top bar or of a dialog: one line. */
@Composable
fun HeaderTitle(text: String, modifier: Modifier = Modifier) {
    // Long titles are cut to one line and end with an ellipsis.
    Text(
        text,
        modifier,
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** A text button for a top bar; [primary] makes it a filled button (the main action). */
@Composable
fun HeaderButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, primary: Boolean = false) {
    // Both branches take the same click handler and modifier; only the button style differs.
    if (primary) {
        Button(onClick = onClick, modifier = modifier) { Text(text, maxLines = 1) }
    } else {
        TextButton(onClick = onClick, modifier = modifier) { Text(text, maxLines = 1) }
    }
}

/** Small explanatory text below a field or an option. */
@Composable
fun HintText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    // The default colour is the muted on-surface variant.
    Text(text, modifier, color = color, style = MaterialTheme.typography.bodySmall)
}

/** A card holding one group of settings, one below the other. */
@Composable
fun GroupCard(content: @Composable ColumnScope.() -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        // Inner padding of 12 by 8 dp, with 4 dp between children. The content runs in a
        // ColumnScope, so children may use weight.
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            content = content,
        )
    }
}

/** Heading above a [GroupCard]. */
@Composable
fun GroupTitle(text: String, modifier: Modifier = Modifier) {
    // Uses the primary colour to set it apart from SubTitle.
    Text(
        text,
        modifier,
        style = MaterialTheme.typography.titleMedium,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.primary,
    )
}

/** Heading inside a [GroupCard]. */
@Composable
fun SubTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
}

/** A round "?" badge; a tap shows [text] under [title] in a dialog. */
@Composable
fun HelpButton(title: String, text: String) {
    // Starts closed.
    var open by rememberSaveable { mutableStateOf(false) }
    // A 48 dp touch target around a 26 dp badge. The semantics give it the title as its
    // description for screen readers.
    Box(
        Modifier
            .size(48.dp)
            .clickable(role = Role.Button) { open = true }
            .semantics { contentDescription = title },
        contentAlignment = Alignment.Center,
    ) {
        Surface(
            Modifier.size(26.dp),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.secondaryContainer,
        ) {
            Box(contentAlignment = Alignment.Center) {
                Text(
                    "?",
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
    // Closes on OK, on back or on a tap outside.
    if (open) {
        AlertDialog(
            onDismissRequest = { open = false },
            confirmButton = { TextButton(onClick = { open = false }) { Text(stringResource(R.string.ok)) } },
            title = { HeaderTitle(title) },
            text = { Text(text) },
        )
    }
}

/** [content] with a [HelpButton] at its end. */
@Composable
fun WithHelp(title: String, help: String, content: @Composable () -> Unit) {
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // The content takes the width left over, so the badge keeps its place at the end.
        Box(Modifier.weight(1f)) { content() }
        HelpButton(title, help)
    }
}

/** One choice of a radio group; the whole row is the touch target. */
@Composable
fun OptionRadio(label: String, selected: Boolean, onClick: () -> Unit) {
    // selectable marks the row as a radio button for accessibility. A tap calls onClick even when
    // the row is already selected.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .selectable(selected = selected, role = Role.RadioButton, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null onClick leaves the clicks to the row, so there is only one touch target.
        RadioButton(selected = selected, onClick = null)
        Text(label, Modifier.padding(start = 8.dp))
    }
}

/** An on/off option; the whole row is the touch target, [trailing] sits before the switch. */
@Composable
fun OptionSwitch(
    label: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit,
    trailing: @Composable () -> Unit = {},
) {
    // toggleable passes the negated value to onChange; for example, a tap while checked sends
    // false.
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) pushes the trailing content and the switch to the end of the row.
        Text(label, Modifier.weight(1f))
        trailing()
        // A null callback leaves the toggling to the row.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/** A password input whose text is hidden until the eye button shows it. */
@Composable
fun PasswordField(value: String, onChange: (String) -> Unit, label: String, modifier: Modifier = Modifier) {
    // Starts hidden; the eye button flips it.
    var visible by rememberSaveable { mutableStateOf(false) }
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = modifier,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon shows what a tap will do: while the text is visible, it is the
                // crossed-out eye with the hide description.
                AppIcon(
                    if (visible) AppIcons.visibilityOff else AppIcons.visibility,
                    stringResource(if (visible) R.string.password_hide else R.string.password_show),
                )
            }
        },
    )
}
