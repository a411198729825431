package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R

// Label of the unlock Button
internal val lambdaLockUnlock: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.lock_unlock)) }

// Label of the OutlinedButton that opens the settings
internal val lambdaLockOpenSettings: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.lock_open_settings)) }
