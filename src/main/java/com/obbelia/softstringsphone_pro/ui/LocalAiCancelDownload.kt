/*
 * Wraps a LocalAi so that calling this object runs its cancelDownload.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.ai.LocalAi

internal class LocalAiCancelDownload(
    private val ai: LocalAi,
) : () -> Unit {

    override fun invoke() {
        ai.cancelDownload()
    }
}
