/*
 * Holds fixed composable lambdas of text labels and small icons that call-extras buttons and chips
 * reuse. As vals of an object they are created once, not rebuilt on each recomposition. Labels
 * come from stringResource when they are composed, so they follow the current locale. Lambdas with
 * a RowScope receiver can only fill row-content slots, while the plain ones fit slots typed as ()
 * -> Unit.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons
import com.obbelia.softstringsphone_pro.ui.theme.hangupRed

// Shared button and chip contents of the call extras (captions, consent, screening, CRM).
internal object `ComposableSingletons$CallExtrasKt` {
    /**
     * The RowScope receiver means this text is laid out in the row of the button that hosts it.
     */
    internal val `lambda$1753329593`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.captions_hide))
    }

    /**
     * Having no receiver, this label can go in a slot that does not supply a RowScope.
     */
    internal val `lambda$-1230110147`: @Composable () -> Unit = {
        Text(stringResource(R.string.captions_translate_short))
    }

    /**
     * A null content description leaves the icon unlabelled for accessibility, so a neighbouring
     * text must carry the meaning.
     */
    internal val `lambda$1352890458`: @Composable () -> Unit = {
        AppIcon(
            AppIcons.translate,
            null,
            Modifier.size(16.dp)
        )
    }

    internal val `lambda$-1363492812`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.captions_load_language))
    }

    internal val `lambda$-797629746`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.captions_translation_settings))
    }

    /**
     * Icon and text share the error colour so the whole action reads as destructive, and the 6 dp
     * start padding keeps the text off the 18 dp icon.
     */
    internal val `lambda$907854110`: @Composable RowScope.() -> Unit = {
        AppIcon(
            AppIcons.close,
            null,
            Modifier.size(18.dp),
            MaterialTheme.colorScheme.error
        )
        Text(
            stringResource(R.string.captions_discard),
            Modifier.padding(start = 6.dp),
            color = MaterialTheme.colorScheme.error
        )
    }

    internal val `lambda$201364964`: @Composable RowScope.() -> Unit = {
        AppIcon(
            AppIcons.dialpad,
            null,
            Modifier.size(18.dp)
        )
        Text(
            stringResource(R.string.consent_ask),
            Modifier.padding(start = 6.dp)
        )
    }

    internal val `lambda$-549119915`: @Composable () -> Unit = {
        Text(stringResource(R.string.screening_listen))
    }

    internal val `lambda$643531800`: @Composable () -> Unit = {
        AppIcon(
            AppIcons.hearing,
            null,
            Modifier.size(16.dp)
        )
    }

    /**
     * The tint is hangupRed rather than colorScheme.error, so this pair does not follow theme
     * colour changes.
     */
    internal val `lambda$163414939`: @Composable RowScope.() -> Unit = {
        AppIcon(
            AppIcons.block,
            null,
            Modifier.size(18.dp),
            hangupRed
        )
        Text(
            stringResource(R.string.screening_block),
            Modifier.padding(start = 6.dp),
            color = hangupRed
        )
    }

    /**
     * This uses a 16 dp icon, smaller than the 18 dp icons beside other button texts, with the
     * same 6 dp gap.
     */
    internal val `lambda$600004491`: @Composable RowScope.() -> Unit = {
        AppIcon(
            AppIcons.openInNew,
            null,
            Modifier.size(16.dp)
        )
        Text(
            stringResource(R.string.crm_open),
            Modifier.padding(start = 6.dp)
        )
    }
}
