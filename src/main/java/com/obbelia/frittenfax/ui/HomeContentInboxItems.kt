/*
 * Draws the inbox row for one lazy-list index. It takes the entry at that index, gets a click
 * action for it and hands both to InboxCompactCard. When the changed-bit test fails, it skips the
 * body and calls composer.z() instead.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.foundation.lazy.b
import androidx.compose.runtime.g
import androidx.compose.runtime.h

import com.obbelia.frittenfax.data.InboxEntry

import kotlin.jvm.functions.Function4

internal class HomeContentInboxItems(
    private val list: List<InboxEntry>,
    private val actions: HomeActions,
) : Function4<b, Int, g, Int, Unit> {
    override fun invoke(items: b, index: Int, composer: g, changed: Int) {
        var changed = changed
        h.d(composer, "CN(it)307@14567L17:HomeScreen.kt#uhkhtw")
        val dirty = changed
        // If neither 0x20 nor 0x10 is set, one of them is added depending on composer.h(index);
        // otherwise changed stays as passed in.
        if (dirty and 0x30 == 0) {
            changed = changed or if (composer.h(index)) 0x20 else 0x10
        }
        // Example: changed 0x90 masked by 0x91 gives 0x90, so the first argument is false; changed
        // 0x10 gives 0x10, so it is true.
        if (composer.C((changed and 0x91) != 0x90, changed and 0x1)) {
            if (h.c()) {
                h.h(
                    1375594465,
                    changed,
                    -1,
                    "com.obbelia.frittenfax.ui.items3.<anonymous> (HomeScreen.kt:307)",
                )
            }
            // list[index] throws if index is outside the list, so the item count given to the lazy
            // list must match list.size.
            val entry = list[index]
            composer.W(1950847849)
            h.d(
                composer,
                "CN(entry)*284@13563L32,284@13539L56:HomeScreen.kt#uhkhtw",
            )
            h.f(composer, -1738183998, "CC(remember):HomeScreen.kt#9igjgp")
            // Reuse the remembered click action unless actions or entry changed
            val invalid = composer.V(actions) or composer.V(entry)
            var cached = composer.f()
            // A new HomeContentInboxAction is also created and stored when the cached value is
            // identical to g.a_4.a().
            if (invalid || cached === g.a_4.a()) {
                cached = HomeContentInboxAction(actions, entry)
                composer.M(cached)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = cached as Function0<Unit>
            h.e(composer)
            HomeScreenKt.InboxCompactCard(entry, onClick, composer, 0)
            composer.K()
            if (h.c()) {
                h.g()
            }
        } else {
            composer.z()
        }
    }
}
