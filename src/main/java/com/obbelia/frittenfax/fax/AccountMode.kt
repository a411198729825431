package com.obbelia.frittenfax.fax

import com.obbelia.frittenfax.demo.DemoMode
import com.obbelia.frittenfax.fritzbox.FritzCredentials

/**
 * The three ways the app can work, decided by the saved [FritzCredentials]:
 *  - BOX: a real FRITZ!Box;
 *  - SIP_ONLY: no box, marked by [SIP_ONLY_HOST] as host;
 *  - DEMO: demo credentials as recognized by [DemoMode].
 */
enum class AccountMode {
    BOX, SIP_ONLY, DEMO;

    companion object {
        /** Marker host for SIP-only mode. */
        const val SIP_ONLY_HOST = "ohne-fritzbox.sip"

        fun of(credentials: FritzCredentials?): AccountMode = when {
            // Without saved credentials the mode falls back to BOX.
            credentials == null -> BOX
            // Demo is checked first, so demo credentials stay DEMO even if their host is the
            // SIP-only marker.
            DemoMode.isDemo(credentials) -> DEMO
            isSipOnly(credentials) -> SIP_ONLY
            else -> BOX
        }

        /**
         * Exact, case-sensitive host match.
         */
        fun isSipOnly(credentials: FritzCredentials?): Boolean =
            credentials != null && credentials.host == SIP_ONLY_HOST

        /** Credentials for SIP-only mode, with empty user name and password. */
        fun sipOnlyCredentials(): FritzCredentials =
            FritzCredentials(SIP_ONLY_HOST, "", "")
    }
}
