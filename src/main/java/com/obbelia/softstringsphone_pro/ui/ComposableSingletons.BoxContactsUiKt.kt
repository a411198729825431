/*
 * Supplies fixed slot content for composables: each val is a lambda that reads one string resource
 * at composition time and shows it as text, a header title or an icon. Because the lambdas capture
 * no state, one instance per val is reused on every recomposition, and the text still follows the
 * current locale because stringResource runs inside the lambda. Vals with a RowScope receiver fit
 * slots that take RowScope content, such as material3 button bodies; the others fit plain
 * composable slots.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

// Shared, capture-free composable lambdas used by the box contact screens.
internal object `ComposableSingletons$BoxContactsUiKt` {
    internal val `lambda$939521330`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_contact_save))
    }

    /**
     * Shows the same cancel text as the later cancel lambda, but the two are separate instances,
     * so editing one leaves the other unchanged.
     */
    internal val `lambda$-677919120`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val `lambda$-1220892952`: @Composable () -> Unit = {
        Text(stringResource(R.string.box_contact_name))
    }

    internal val `lambda$-1806792153`: @Composable () -> Unit = {
        Text(stringResource(R.string.box_contact_number))
    }

    internal val `lambda$926478170`: @Composable () -> Unit = {
        AppIcon(AppIcons.Close, stringResource(R.string.box_contact_remove_number))
    }

    internal val `lambda$-1036305769`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_contact_add_number))
    }

    internal val `lambda$-2041102127`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close))
    }

    internal val `lambda$-833848682`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.box_contact_delete))
    }

    internal val `lambda$-185255912`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    internal val `lambda$-1202004387`: @Composable () -> Unit = {
        HeaderTitle(stringResource(R.string.box_contact_delete))
    }

    internal val `lambda$-597642656`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.sync_write))
    }

    /**
     * Repeats the earlier close label as its own separate instance.
     */
    internal val `lambda$-527994782`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.close))
    }

    internal val `lambda$386086887`: @Composable () -> Unit = {
        HeaderTitle(stringResource(R.string.sync_title))
    }

    internal val `lambda$-1056184518`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.sync_to_phone))
    }
}
