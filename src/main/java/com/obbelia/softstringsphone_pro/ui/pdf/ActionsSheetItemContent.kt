/*
 * Renders one entry of a lazy actions list: invoke looks up the ItemAction at the given index,
 * draws its icon and localized label in a row, and passes the action to onAction when the row is
 * tapped.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.ui.AppIcon

// One clickable row of the actions sheet; the delete action is drawn in the error color.
class ActionsSheetItemContent(private val items: List<ItemAction>, private val onAction: (ItemAction) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the list lookup throws; the scope parameter is not
        // used.
        val action: ItemAction = this.items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(role = Role.Button) { onAction(action) }
                .padding(horizontal = 24.dp, vertical = 13.dp),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Non-delete entries use different colors for the two parts: onSurface for the icon
            // and onSurfaceVariant for the text. DELETE uses error for both.
            val tint = if (action == ItemAction.DELETE) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurface
            }
            AppIcon(action.icon, null, tint = tint)
            val stringResource: String = stringResource(action.label)
            val style = MaterialTheme.typography.bodyLarge
            val color = if (action == ItemAction.DELETE) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            }

            Text(
                stringResource,
                color = color,
                style = style
            )
        }
    }
}
