package com.obbelia.softstringsphone_pro.capi

import android.content.Context
import com.obbelia.softstringsphone_pro.R
import java.io.IOException

/**
 * Fehler auf der CAPI-Ebene, optional mit CAPI-Info-Code.
 */
class CapiException(message: String, val info: Int = 0, cause: Throwable? = null) : IOException(message, cause) {
    fun localized(context: Context): String {
        // 0x100B oder kein Info-Code: Meldung ohne Fehlercode
        return if (info == 0x100B || info == 0)
            context.getString(R.string.phone_end_no_box)
        else
            context.getString(R.string.capi_error, String.format("0x%04X", info))
    }
}
