package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R

// Label of the TextButton that allows local network access
internal val lambdaLocalNetworkAllow: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.local_network_allow)) }
