/*
 * Keeps the phone icon content in one shared object field, paired with text from a string resource
 * that is resolved during composition.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.ui.theme.FaxIcons

// Static composable content shared by the fax view screen.
internal object `ComposableSingletons$FaxViewScreenKt` {
    internal val `lambda$810234523`: @Composable () -> Unit = {
        FaxIcon(FaxIcons.phone, stringResource(R.string.fax_action_call))
    }
}
