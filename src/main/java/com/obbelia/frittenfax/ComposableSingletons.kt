/*
 * Holds the send action's label and icon as composable lambdas stored in an object, so each is
 * created once and callers reuse the same instances.
 */
package com.obbelia.frittenfax

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.ui.FaxIcon
import com.obbelia.frittenfax.ui.theme.FaxIcons

// Label and icon content for the send action.
internal object ComposableSingletons {
    /**
     * Reads its text from the nav_send string resource and keeps it to one line, so a long
     * translation cannot wrap the label.
     */
    internal val sendLabel: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.nav_send),
            maxLines = 1
        )
    }

    /**
     * The size modifier fixes the icon to a 20 dp square, whatever the icon's own dimensions.
     */
    internal val sendIcon: @Composable () -> Unit = {
        FaxIcon(
            FaxIcons.send,
            null,
            Modifier.size(20.dp)
        )
    }
}
