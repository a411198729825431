/*
 * Keeps one shared instance of each fixed piece of notes-screen content: the title, action icons
 * and menu or dialog labels. Each piece is built once with composableLambdaInstance under a
 * constant key and cast to a plain Function2 or Function3, so it can be passed straight into a
 * slot. No block captures state, so each recomposition can reuse the same object.
 */
@file:Suppress("ktlint", "UNCHECKED_CAST")

package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/**
 * As a Kotlin object, its fields are initialised once, on first access, and are then shared by
 * every composition that reads them.
 */
internal object `ComposableSingletons$NotesScreenKt` {
    // Screen title, single line
    internal val `lambda$268519046`: Function2<Composer, Int, Unit> = composableLambdaInstance(268519046, false) @Composable {
        // Ellipsis together with maxLines = 1 cuts a long localized title off with a trailing
        // ellipsis instead of wrapping it to a second line.
        Text(stringResource(R.string.notes_title), overflow = TextOverflow.Ellipsis, maxLines = 1)
    } as Function2<Composer, Int, Unit>

    /**
     * The number is a fixed group key that must stay unique within this object. The false argument
     * turns off change tracking, which these blocks do not need because they read only resources.
     */
    internal val `lambda$_1503023322`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1503023322, false) @Composable {
        AppIcon(AppIcons.ArrowBack, stringResource(R.string.back))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$_170414371`: Function2<Composer, Int, Unit> = composableLambdaInstance(-170414371, false) @Composable {
        AppIcon(AppIcons.Fax, stringResource(R.string.phone_send_fax))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$_398675322`: Function2<Composer, Int, Unit> = composableLambdaInstance(-398675322, false) @Composable {
        AppIcon(AppIcons.Pdf, stringResource(R.string.notes_as_pdf))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$755592856`: Function2<Composer, Int, Unit> = composableLambdaInstance(755592856, false) @Composable {
        AppIcon(AppIcons.Share, stringResource(R.string.notes_share))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$_1178427566`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1178427566, false) @Composable {
        AppIcon(AppIcons.MoreVert, stringResource(R.string.notes_more))
    } as Function2<Composer, Int, Unit>

    /**
     * The copy label and its icon are separate lambdas, so each one fills its own slot.
     */
    internal val `lambda$_1782172549`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1782172549, false) @Composable {
        Text(stringResource(R.string.notes_copy))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$_1762981250`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1762981250, false) @Composable {
        // Passes null as the description, so this icon has no label of its own.
        AppIcon(AppIcons.ContentCopy, null)
    } as Function2<Composer, Int, Unit>

    internal val `lambda$_51039950`: Function2<Composer, Int, Unit> = composableLambdaInstance(-51039950, false) @Composable {
        Text(stringResource(R.string.notes_delete))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$1211929205`: Function2<Composer, Int, Unit> = composableLambdaInstance(1211929205, false) @Composable {
        AppIcon(AppIcons.Delete, null)
    } as Function2<Composer, Int, Unit>

    /**
     * Takes a RowScope receiver, which suits row-shaped content such as a button body. The scope
     * itself is ignored.
     */
    internal val `lambda$_611056894`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-611056894, false) @Composable { _: RowScope ->
        Text(stringResource(R.string.notes_delete))
    } as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$1914438788`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1914438788, false) @Composable { _: RowScope ->
        Text(stringResource(R.string.cancel))
    } as Function3<RowScope, Composer, Int, Unit>

    /**
     * Shows the same text as the RowScope version above, but with the no-receiver signature.
     */
    internal val `lambda$1800983753`: Function2<Composer, Int, Unit> = composableLambdaInstance(1800983753, false) @Composable {
        Text(stringResource(R.string.notes_delete))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$916247946`: Function2<Composer, Int, Unit> = composableLambdaInstance(916247946, false) @Composable {
        Text(stringResource(R.string.notes_delete_confirm))
    } as Function2<Composer, Int, Unit>

    internal val `lambda$_1190367761`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1190367761, false) @Composable {
        // This is the only lambda here that passes a modifier; it fixes the icon at 20 dp.
        AppIcon(AppIcons.Event, stringResource(R.string.notes_to_calendar), Modifier.size(20.dp))
    } as Function2<Composer, Int, Unit>
}
