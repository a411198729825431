package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.demo.DemoFaxSender
import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fritzbox.FritzCredentials

/**
 * [FaxSender]-Fabrik. Im **Demo-Modus** ([DemoMode]) liefert sie einen [DemoFaxSender], sonst einen
 * [BoxFaxSender]. Die Fabrik ist austauschbar.
 */
object SenderProvider {
    /**
     * Volatile so that a factory assigned on one thread is seen by others; the default chooses the
     * demo sender from the credentials.
     */
    @Volatile
    var factory: (Context, FritzCredentials, FaxSettingsData) -> FaxSender =
        { context, creds, settings ->
            if (DemoMode.isDemo(creds)) DemoFaxSender() else BoxFaxSender(context, creds.host, settings)
        }
}
