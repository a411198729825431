/*
 * Holds the fixed labels used by the phonebook filter, each created once under a constant key and
 * reused across recompositions. One label is row-scoped and the other takes no receiver.
 */
@file:Suppress("ktlint", "UNCHECKED_CAST")

package com.obbelia.softstringsphone_pro.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.R

internal object `ComposableSingletons$PhonebookFilterKt` {
    /**
     * Takes a RowScope receiver, which suits row-style content such as a button body. The receiver
     * is unused.
     */
    internal val `lambda$1034044741`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1034044741, false) @Composable { _: RowScope ->
        Text(stringResource(R.string.phonebooks_done))
    } as Function3<RowScope, Composer, Int, Unit>

    internal val `lambda$_742389858`: Function2<Composer, Int, Unit> = composableLambdaInstance(-742389858, false) @Composable {
        Text(stringResource(R.string.phonebooks_title))
    } as Function2<Composer, Int, Unit>
}
