/*
 * Renders a language picker whose label is the uppercased code from AppLanguage.effective(ctx),
 * read again on each recomposition. A single remembered boolean opens and closes the DropdownMenu.
 * Choosing an entry closes the menu and calls AppLanguage.set with the context only when the code
 * differs from the current one. Font scale is capped for everything inside, and the label's
 * accessibility tree is replaced with a fixed description and click action.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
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

import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.R

/**
 * Compact language control: a single tap target showing the CURRENT
 * language; tapping it opens a small menu listing the available languages,
 * the current one check-marked.
 *
 * Each menu item is labeled with the language's name resource from
 * `AppLanguage.nameRes`.
 */
@Composable
fun LanguageToggle(modifier: Modifier = Modifier) {
    val ctx = LocalContext.current
    // Each entry of AppLanguage.ALL is compared to this value with ==, so the check mark and bold
    // weight appear only on an entry equal to it.
    val current = AppLanguage.effective(ctx)
    val nowLabel = stringResource(R.string.lang_current)
    val switchDesc = stringResource(R.string.lang_switch_action)
    // menuOpen is the only local state; remember keeps it across recompositions, and it is set
    // true by tap or accessibility click and false by dismissal or item selection.
    var menuOpen by remember { mutableStateOf(false) }

    // The label follows the system font scale only up to 1.3x.
    val density = LocalDensity.current
    // Only fontScale changes while pixel density is kept, e.g. a system scale of 1.5 becomes 1.3
    // and 1.0 stays 1.0; it wraps the whole Box, so menu items are capped too.
    CompositionLocalProvider(
        LocalDensity provides Density(density.density, fontScale = density.fontScale.coerceAtMost(1.3f))
    ) {
        Box(modifier) {
            // clip comes before clickable so the press ripple follows the 12dp rounded corners;
            // padding comes last so it lies inside the tap area.
            Text(
                text = "${current.uppercase()} ▾",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier
                    .heightIn(min = 48.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable(onClickLabel = switchDesc, role = Role.Button) {
                        menuOpen = true
                    }
                    // Screen readers hear the current language and the switch action only.
                    .clearAndSetSemantics {
                        contentDescription = nowLabel
                        role = Role.Button
                        // Returning true reports the action as handled; this handler opens the
                        // menu the same way as the tap handler above.
                        onClick(label = switchDesc) {
                            menuOpen = true
                            true
                        }
                    }
                    .wrapContentSize(Alignment.Center)
                    .padding(horizontal = 10.dp)
            )
            // expanded is driven purely by menuOpen; onDismissRequest, fired for an outside tap or
            // back press, is the only path that closes it without a selection.
            DropdownMenu(
                expanded = menuOpen,
                onDismissRequest = { menuOpen = false }
            ) {
                AppLanguage.ALL.forEach { code ->
                    val isCurrent = code == current
                    // Non-current names get a blank prefix in place of the check mark and spaces,
                    // so the names stay roughly aligned.
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = (if (isCurrent) "✓  " else "     ") + stringResource(AppLanguage.nameRes(code)),
                                fontWeight = if (isCurrent) FontWeight.Bold
                                else FontWeight.Normal
                            )
                        },
                        onClick = {
                            menuOpen = false
                            if (!isCurrent) AppLanguage.set(ctx, code)
                        },
                        modifier = Modifier
                            .semantics { selected = isCurrent }
                    )
                }
            }
        }
    }
}
