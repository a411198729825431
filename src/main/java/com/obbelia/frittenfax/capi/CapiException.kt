/*
 * Carries an integer info code beside the IOException message and maps it to text: 0x10F0 and
 * 0x100B (or the default 0) get their own strings, and any other code is formatted into a generic
 * reason.
 */
package com.obbelia.frittenfax.capi

import android.content.Context
import com.obbelia.frittenfax.R
import java.io.IOException

/** A CAPI error with the ISDN subsystem's own error code. */
class CapiException(message: String, val info: Int = 0, cause: Throwable? = null) :
    IOException(message, cause) {

    /** The error as a localized message for the user. */
    fun localized(context: Context): String = when {
        info == 0x10F0 -> context.getString(R.string.login_err_blocked)
        info == 0x100B || info == 0 -> context.getString(R.string.call_reason_no_box)
        else -> context.getString(R.string.call_reason_other, info)
    }
}
