/*
 * Keeps five fixed button-content lambdas for the VPN section, each showing one string resource
 * inside a row-scoped slot. Two of them show the same start text.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obbelia.softstringsphone_pro.R

// Shared button labels for the VPN section.
internal object `ComposableSingletons$VpnSectionKt` {
    internal val `lambda$281018183`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.phone_open_vpn))
    }
    internal val `lambda$390627993`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.guide_vpn_start))
    }

    /**
     * Duplicates the text of the previous lambda as a distinct value, so changing either one
     * affects only its own callers.
     */
    internal val `lambda$399196208`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.guide_vpn_start))
    }

    /**
     * The text is resolved each time this composes, so a locale change updates the label without a
     * new lambda.
     */
    internal val `lambda$591904754`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.vpn_app_install))
    }

    internal val `lambda$899946971`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.vpn_app_open))
    }
}
