/*
 * Holds one fixed composable lambda per label, each drawing a Material3 Text from a string
 * resource that is looked up at composition time, so it follows the active locale. Each entry is a
 * val on an object, so every access returns the same instance and a slot that receives it sees an
 * unchanged argument across recompositions. Lambdas with a RowScope receiver fit row-content slots
 * such as button bodies, and most of them are bold. The plain ones fit slots that take no receiver
 * and use the default weight.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.obbelia.frittenfax.R

// Static label content reused by the log screen's fields, filters, buttons and dialogs.
object `ComposableSingletons$LogScreenKt` {
    /**
     * This has the plain () -> Unit type, so it can fill a slot without a receiver, such as a text
     * field's label.
     */
    internal val `lambda$511654227`: @Composable () -> Unit = {
        Text(stringResource(R.string.sent_search))
    }

    internal val `lambda$-841590452`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.mail_log_title), fontWeight = FontWeight.Bold)
    }

    /**
     * None of these four sets a font weight, so each takes whatever text style its slot provides.
     */
    internal val `lambda$1094793888`: @Composable () -> Unit = {
        Text(stringResource(R.string.filter_all))
    }

    internal val `lambda$753159895`: @Composable () -> Unit = {
        Text(stringResource(R.string.filter_week))
    }

    internal val `lambda$275196696`: @Composable () -> Unit = {
        Text(stringResource(R.string.sent_filter_failed))
    }

    internal val `lambda$-202766503`: @Composable () -> Unit = {
        Text(stringResource(R.string.sent_filter_box))
    }

    internal val `lambda$854147233`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.send_cancel), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$-1077687939`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.job_report), fontWeight = FontWeight.Bold)
    }

    /**
     * This reads R.string.pe_edit, the same resource as lambda$911505036, so editing that string
     * changes both.
     */
    internal val `lambda$395032806`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pe_edit), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$-1347191035`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.job_send_missing), fontWeight = FontWeight.Bold)
    }

    /**
     * This shows the same text as lambda$631077096, since both read R.string.job_resend.
     */
    internal val `lambda$1205552420`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.job_resend), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$-536671421`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.mail_action), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$104701560`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.job_remove), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$1675285006`: @Composable () -> Unit = {
        Text(stringResource(R.string.reply_replace_title))
    }

    internal val `lambda$1911454829`: @Composable () -> Unit = {
        Text(stringResource(R.string.resend_replace_text))
    }

    /**
     * This and the next RowScope entry leave out FontWeight.Bold, unlike the other RowScope
     * lambdas, so this pair renders in the default weight.
     */
    internal val `lambda$-1840060939`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.reply_replace_ok))
    }

    internal val `lambda$-1367721293`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.fx_cancel))
    }

    internal val `lambda$1136490211`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.sent_box_view), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$911505036`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.pe_edit), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$631077096`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.job_resend), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$1143173547`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.sent_box_forward), fontWeight = FontWeight.Bold)
    }

    /**
     * These last two repeat the text of lambda$-536671421 and lambda$104701560 but are separate
     * instances. Passing one in place of the other therefore changes the argument identity that
     * the slot sees.
     */
    internal val `lambda$1374842058`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.mail_action), fontWeight = FontWeight.Bold)
    }

    internal val `lambda$1606510569`: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.job_remove), fontWeight = FontWeight.Bold)
    }
}
