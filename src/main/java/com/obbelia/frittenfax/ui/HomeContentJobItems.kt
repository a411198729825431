/*
 * Draws the job row for one lazy-list index by reading the job at that index and passing it, with
 * actions.onSent, to JobCompactCard. It uses the same changed-bit checks as the inbox rows but
 * remembers no per-row callback.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.b
import androidx.compose.runtime.g
import androidx.compose.runtime.h

import com.obbelia.frittenfax.data.FaxJob

import kotlin.jvm.functions.Function4

internal class HomeContentJobItems(
    private val list: List<FaxJob>,
    private val actions: HomeActions,
) : Function4<b, Int, g, Int, Unit> {
    override fun invoke(items: b, index: Int, composer: g, changed: Int) {
        var changed = changed
        h.d(composer, "CN(it)307@14567L17:HomeScreen.kt#uhkhtw")
        val dirty = changed
        if (dirty and 0x30 == 0) {
            changed = changed or if (composer.h(index)) 0x20 else 0x10
        }
        if (composer.C((changed and 0x91) != 0x90, changed and 0x1)) {
            if (h.c()) {
                h.h(
                    1375594465,
                    changed,
                    -1,
                    "com.obbelia.frittenfax.ui.items3.<anonymous> (HomeScreen.kt:307)",
                )
            }
            // As with the inbox rows, an index outside the list throws here, so the item count
            // must equal list.size.
            val job = list[index]
            composer.W(760490625)
            h.d(
                composer,
                "CN(job)*294@14129L35:HomeScreen.kt#uhkhtw",
            )
            // actions.onSent is passed as is, so every job card gets the same callback and none is
            // bound to a particular job.
            HomeScreenKt.JobCompactCard(job, actions.onSent, composer, 0)
            composer.K()
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    }
}
