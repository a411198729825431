/*
 * Keeps the inbox folder row's two fixed labels as shared object fields. Their RowScope receiver
 * fits row-shaped slots such as button content, and each label resolves its text from a resource
 * during composition.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R

// Static composable content shared by the inbox folder row.
internal object `ComposableSingletons$InboxFolderRowKt` {
    internal val `lambda$-1150293651`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.inbox_folder_choose))
    }

    internal val `lambda$1102475859`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.inbox_folder_off))
    }
}
