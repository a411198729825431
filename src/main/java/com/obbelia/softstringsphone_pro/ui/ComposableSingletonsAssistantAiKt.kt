/*
 * Holds fixed composable lambdas that each render one localized label, plus one that shows a small
 * spinner beside a label. Each is built once as an object property, so every caller gets the same
 * instance rather than a new lambda on each recomposition. Most take a RowScope receiver, which
 * matches the content slot of Material3 buttons. The ones without a receiver fit plain composable
 * slots.
 */
package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R

object `ComposableSingletons$AssistantAiKt` {

    /**
     * Each label calls stringResource during composition, so the text follows the current locale
     * and configuration rather than being fixed when the property is created.
     */
    internal val `lambda$2017948809`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_restart))
    }

    internal val `lambda$_487016292`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_delete))
    }

    internal val `lambda$1332686369`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_later))
    }

    /**
     * Renders the same label as the previous property but is a separate instance, so callers
     * holding one are unaffected by changes to the other.
     */
    internal val `lambda$262037515`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_later))
    }

    internal val `lambda$_628580691`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pdf_cancel))
    }

    internal val `lambda$209484293`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_delete))
    }

    internal val `lambda$_953402800`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_delete))
    }

    internal val `lambda$1933838546`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pdf_cancel))
    }

    internal val `lambda$823761303`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_delete))
    }

    internal val `lambda$1000971756`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_report))
    }

    internal val `lambda$1899698856`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_report))
    }

    /**
     * The resource is a format string, and stringResource fills its first placeholder with the
     * literal argument given here.
     */
    internal val `lambda$526945773`: @Composable () -> Unit = {
        Text(stringResource(R.string.ai_report_text, "contact@mail.example"))
    }

    internal val `lambda$1466016101`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.ai_report_mail))
    }

    internal val `lambda$517964135`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pdf_cancel))
    }

    internal val `lambda$295927846`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pdf_cancel))
    }

    // Progress spinner with a "thinking" label, shown while the assistant answers
    internal val `lambda$_959959036`: @Composable () -> Unit = {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // No progress value is passed, so the indicator spins indefinitely. At 18dp with a 2dp
            // stroke it stays close to the height of the text.
            CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            // The 10dp start padding keeps the label apart from the spinner inside the already
            // padded Row.
            Text(
                stringResource(R.string.ai_thinking),
                modifier = Modifier.padding(start = 10.dp),
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
