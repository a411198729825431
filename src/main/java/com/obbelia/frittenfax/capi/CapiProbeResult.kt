package com.obbelia.frittenfax.capi

import android.content.Context
import androidx.annotation.StringRes

/** Ergebnis des CAPI-Kontakttests. */
class CapiProbeResult(
    val success: Boolean,
    @StringRes val resId: Int,
    val args: List<Any> = emptyList(),
    /** Ein anderer Controller, der antwortet, wenn der gewählte es nicht tut. */
    val suggestedController: Int? = null,
) {
    /**
     * The args fill the string's format placeholders in order.
     */
    fun text(context: Context): String = context.getString(resId, *args.toTypedArray())
}
