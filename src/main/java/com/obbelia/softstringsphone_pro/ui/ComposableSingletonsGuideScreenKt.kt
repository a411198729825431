/*
 * Holds fixed composable lambdas for the guide screen. One pairs the close icon with the localized
 * close string, and seven each render a single string resource as text. Every value is built once
 * when the object is initialized and then reused, so callers receive the same lambda instance on
 * each recomposition. None captures screen state, so what it shows depends only on the current
 * resources and locale.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

// Shared, capture-free composable lambdas used by the guide screen.
internal object `ComposableSingletons$GuideScreenKt` {
    val `lambda$1600607451`: @Composable () -> Unit = {
        AppIcon(
            AppIcons.close,
            stringResource(R.string.close)
        )
    }

    /**
     * The RowScope receiver lets this lambda be passed where row-scoped content is expected, such
     * as a Material 3 button's content slot.
     */
    val `lambda$1586475568`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.guide_back))
    }

    val `lambda$1484315206`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.guide_open_box))
    }

    /**
     * Shows the same guide_open_box string as the lambda above, but as a separate value.
     */
    val `lambda$1102641553`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.guide_open_box))
    }

    /**
     * Has no RowScope receiver, so it fits slots typed as a plain composable rather than row
     * content.
     */
    val `lambda$422260869`: @Composable () -> Unit = {
        Text(text = stringResource(R.string.phone_sip_user))
    }

    val `lambda$_1572569915`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.guide_sip_test_button))
    }

    val `lambda$2055544015`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.vpn_app_install))
    }

    val `lambda$1703947480`: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.vpn_app_open))
    }
}
