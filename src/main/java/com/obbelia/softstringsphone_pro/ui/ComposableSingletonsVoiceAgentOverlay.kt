/*
 * Holds fixed composable content for the voice agent overlay: an online label, a close icon, two
 * finish labels and a cancel label. Each lambda captures no state and reads its text through
 * stringResource when it composes, so any caller can reuse the same instance.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

// Shared content lambdas for the voice agent overlay's badge, close icon and buttons.
internal object `ComposableSingletons$VoiceAgentOverlayKt` {
    /**
     * The RowScope receiver lets this fill a row-scoped content slot, such as a Material3 button's
     * content.
     */
    internal val `lambda$210292028`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.assist_voice_online))
    }

    /**
     * Unlike the others this has no RowScope receiver, so it fits plain composable slots.
     */
    internal val `lambda$1616152840`: @Composable () -> Unit = {
        AppIcon(
            AppIcons.close,
            stringResource(R.string.close)
        )
    }

    internal val `lambda$_1376402123`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.voice_agent_finish))
    }

    /**
     * Shows the same text as the lambda above but is a separate value, so editing one label leaves
     * the other unchanged.
     */
    internal val `lambda$_18449236`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.voice_agent_finish))
    }

    internal val `lambda$969064369`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
}
