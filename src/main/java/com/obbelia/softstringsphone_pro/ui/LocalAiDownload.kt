/*
 * Passes the wifiOnly flag unchanged to download on the wrapped LocalAi.
 */
package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.ai.LocalAi

internal class LocalAiDownload(
    private val ai: LocalAi,
) : (Boolean) -> Unit {

    override fun invoke(wifiOnly: Boolean) {
        ai.download(wifiOnly)
    }
}
