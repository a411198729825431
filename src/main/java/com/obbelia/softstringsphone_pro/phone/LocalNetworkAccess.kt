package com.obbelia.softstringsphone_pro.phone

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * Whether the local network permission still has to be requested.
 * From API 37 on it is a runtime permission; below that it is never asked for.
 */
object LocalNetworkAccess {

    /** First API level where the permission must be requested. */
    private const val FIRST_SDK = 37

    /**
     * Public, so a permission request can use the same name checked here.
     */
    const val PERMISSION = "android.permission.ACCESS_LOCAL_NETWORK"

    /** True when this device requires the permission and it is not granted. */
    fun missing(context: Context): Boolean =
        mustAsk(
            Build.VERSION.SDK_INT,
            context.checkSelfPermission(PERMISSION) ==
                PackageManager.PERMISSION_GRANTED,
        )

    /**
     * Takes plain values so the rule is testable; below API 37 it is false even if ungranted.
     */
    fun mustAsk(sdk: Int, granted: Boolean): Boolean =
        sdk >= FIRST_SDK && !granted
}
