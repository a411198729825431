/*
 * Shows the effective app language as an uppercase code, and tapping it opens a drop-down of every
 * code in AppLanguage.ALL. The effective code is compared with each entry so the current one gets
 * a check mark and bold text. A local expanded flag is the only state: touch and accessibility
 * clicks set it, and dismissing or picking an entry clears it. Picking a different code passes it
 * to AppLanguage.set.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.obbelia.frittenfax.AppLanguage
import com.obbelia.frittenfax.R

import java.util.Locale

/**
 * In-app language picker as a compact drop-down listing [AppLanguage.ALL].
 * Picking a different language applies it via [AppLanguage.set].
 *
 * The trigger is exposed to accessibility as a single `Role.Button` node whose
 * `contentDescription` is [R.string.fx_lang_current] and whose click action is labeled
 * [R.string.fx_lang_switch_action].
 */
@Composable
fun LanguageToggle(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val lang = AppLanguage.effective(context)
    val currentDesc = stringResource(R.string.fx_lang_current)
    val switchAction = stringResource(R.string.fx_lang_switch_action)
    var expanded by remember { mutableStateOf(false) }
    val base = LocalDensity.current
    // Render the toggle with a font scale of at least 1.3.
    val largeFontDensity =
        Density(density = base.density, fontScale = base.fontScale.coerceAtLeast(1.3f))
    // Only fontScale is raised, and density keeps its base value, so dp sizes such as the 48.dp
    // minimum height stay the same. With a system fontScale of 1.0 the text renders at 1.3, while
    // a fontScale of 1.5 stays 1.5.
    CompositionLocalProvider(LocalDensity provides largeFontDensity) {
        Box(modifier = modifier) {
            // Locale.ROOT makes the uppercasing independent of the device locale, so a code such
            // as "en" always becomes "EN ▾".
            val label = "${lang.uppercase(Locale.ROOT)} ▾"
            Text(
                text = label,
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.SemiBold,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier
                    .heightIn(min = 48.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClickLabel = switchAction, role = Role.Button) { expanded = true }
                    .clearAndSetSemantics {
                        // clearAndSetSemantics drops the Text label and the clickable semantics,
                        // so screen readers announce currentDesc instead of the visible code, and
                        // the returned true reports the click as handled.
                        contentDescription = currentDesc
                        role = Role.Button
                        onClick(label = switchAction) {
                            expanded = true
                            true
                        }
                    }
                    .wrapContentHeight(Alignment.CenterVertically)
                    .padding(horizontal = 10.dp),
            )
            DropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
            ) {
                // isSelected is true only for the entry equal to the effective language.
                AppLanguage.ALL.forEach { code ->
                    val isSelected = code == lang
                    DropdownMenuItem(
                        text = {
                            Text(
                                buildString {
                                    // Unselected rows get five spaces in place of the check mark
                                    // and its two spaces, so the names start at about the same
                                    // offset.
                                    append(if (isSelected) "✓  " else "     ")
                                    append(stringResource(AppLanguage.nameRes(code)))
                                },
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                            )
                        },
                        onClick = {
                            expanded = false
                            if (!isSelected) {
                                // Re-picking the current language only closes the menu.
                                AppLanguage.set(context, code)
                            }
                        },
                        modifier = Modifier.semantics(mergeDescendants = false) {
                            // Marks the current entry as selected for accessibility services, and
                            // with merging off the row keeps its own text node.
                            @Suppress("DEPRECATION")
                            selected = isSelected
                        },
                    )
                }
            }
        }
    }
}
