/*
 * Calling this object triggers restart on the wrapped LocalAi instance.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.ai.LocalAi

internal class LocalAiRestart(
    private val ai: LocalAi,
) : () -> Unit {

    override fun invoke() {
        ai.restart()
    }
}
