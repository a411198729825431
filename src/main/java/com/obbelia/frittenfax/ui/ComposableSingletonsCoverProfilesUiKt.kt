/*
 * Holds fixed composable content for the cover profile screens as fields of one object, so each
 * piece is built once and the same instance is passed wherever it is used. Each field draws a
 * single Text, mostly from a string resource looked up during composition, so the text follows the
 * current locale. None of them captures outside state, so no call order applies.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R

// Static composable content shared by the cover profile screens.
internal object `ComposableSingletons$CoverProfilesUiKt` {
    internal val `lambda$-1339555007`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pe_edit))
    }

    /**
     * Shows a literal string instead of a string resource, so this text is the same in every
     * locale.
     */
    internal val `lambda$1363404152`: @Composable RowScope.() -> Unit = {
        Text("\uD83D\uDDD1")
    }

    internal val `lambda$-1126332801`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cp_new))
    }

    internal val `lambda$-543374219`: @Composable () -> Unit = {
        Text(stringResource(R.string.cp_name))
    }

    internal val `lambda$1547990146`: @Composable () -> Unit = {
        Text(stringResource(R.string.cp_name_hint))
    }

    internal val `lambda$-1616913314`: @Composable () -> Unit = {
        Text(stringResource(R.string.settings_cover_company))
    }

    internal val `lambda$1710093053`: @Composable () -> Unit = {
        Text(stringResource(R.string.settings_cover_footer))
    }

    internal val `lambda$-1356284372`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.tpl_save_ok))
    }

    internal val `lambda$1180287997`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.fx_cancel))
    }

    internal val `lambda$1287996458`: @Composable () -> Unit = {
        Text(stringResource(R.string.cp_standard))
    }
}
