@file:JvmName("UserTextExceptionKt")

package com.obbelia.softstringsphone_pro.data

import android.content.Context
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.capi.CapiException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Renders a failure as localized text for the user; connection problems get a dedicated message
 * instead of the raw OS string.
 */
fun Context.errorText(e: Throwable): String = when (e) {
    is UserTextException -> e.localized(this)
    is CapiException -> e.localized(this)
    is UnknownHostException -> getString(R.string.err_unknown_host)
    is SocketTimeoutException, is ConnectException, is NoRouteToHostException ->
        getString(R.string.err_no_connection)
    else -> getString(R.string.err_other, e.javaClass.simpleName)
}
