/*
 * Persists the app settings. load rebuilds a Settings object from the private "settings"
 * preferences file and takes each missing key from a default Settings instance, while the two
 * passwords come from SecretStore. save writes a sanitized copy in one preferences edit, then
 * stores the passwords separately. Companion functions read and write single keys of the same file
 * from any Context, with no instance needed. clearAll empties this file, the secrets and the other
 * per-feature stores.
 */
package com.obbelia.softstringsphone_pro.data

import android.content.Context
import android.content.SharedPreferences

import com.obbelia.softstringsphone_pro.phone.PhoneRoute
import com.obbelia.softstringsphone_pro.phone.SipSecurity
import com.obbelia.softstringsphone_pro.security.AppLock

/** Persistent settings store. Passwords live in the [SecretStore]; the rest
 *  in the private preferences file. */
class SettingsStore(context: Context) {

    /**
     * Uses the application context, so the store never keeps a reference to the Context it was
     * given.
     */
    private val prefs = context.applicationContext
        .getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val secrets = SecretStore(context)

    fun load(): Settings {
        // A fresh default instance supplies the fallback for every key that is absent, so a first
        // launch yields exactly the defaults.
        val defaults = Settings()
        // When sip_secure was never written, the host checked is sip_proxy, or sip_server if the
        // proxy is blank. For example, with a blank proxy and server "x", sipSecure becomes
        // !isHomeServer("x").
        return Settings(
            boxHost = prefs.getString("box_host", defaults.boxHost)!!,
            boxUser = prefs.getString("box_user", defaults.boxUser)!!,
            boxPassword = secrets.load("box_password"),
            route = runCatching {
                // valueOf throws for a stored name that is not a PhoneRoute constant; runCatching
                // turns that into the default route instead of failing the whole load.
                PhoneRoute.valueOf(
                    prefs.getString("route", defaults.route.name)!!)
            }.getOrDefault(defaults.route),
            controller = prefs.getInt("controller", defaults.controller),
            callingNumber = prefs.getString("calling", defaults.callingNumber)!!,
            sipServer = prefs.getString("sip_server", defaults.sipServer)!!,
            sipUser = prefs.getString("sip_user", defaults.sipUser)!!,
            sipAuthUser = prefs.getString("sip_auth_user", defaults.sipAuthUser)!!,
            sipProxy = prefs.getString("sip_proxy", defaults.sipProxy)!!,
            sipPassword = secrets.load("sip_password"),
            boxCertPin = prefs.getString("box_cert_pin", defaults.boxCertPin)!!,
            // Legacy installs stored no sipSecure; a home server then
            // implies plaintext signalling, everything else TLS.
            sipSecure = if (prefs.contains("sip_secure"))
                prefs.getBoolean("sip_secure", true)
            else
                !SipSecurity.isHomeServer(
                    (prefs.getString("sip_proxy", "") ?: "")
                        .ifBlank { prefs.getString("sip_server", "") ?: "" }),
            countryCode = prefs.getString("country", defaults.countryCode)!!,
            dialPrefix = prefs.getString("dial_prefix", defaults.dialPrefix)!!,
            setupDone = prefs.getBoolean("setup_done", defaults.setupDone),
            acceptCalls = prefs.getBoolean("accept_calls", defaults.acceptCalls),
            sipDisplayName = prefs.getString("sip_name", defaults.sipDisplayName)!!,
            hideNumber = prefs.getBoolean("hide_number", defaults.hideNumber),
            hideCodeCapi = prefs.getString("hide_code_capi", defaults.hideCodeCapi)!!,
            hideCodeSip = run {
                // Any other stored value is kept as is, and an absent key yields the default.
                val code = prefs.getString("hide_code_sip", defaults.hideCodeSip)!!
                // A stored legacy dummy code falls back to the default
                if (code == "*#*31#") defaults.hideCodeSip else code
            }
        )
    }

    fun save(settings: Settings) {
        // The sanitized copy feeds both the preferences and the secret store, so the two never
        // disagree about cleaned values.
        val s = settings.sanitized()
        // All keys go into one editor. apply commits them together in memory and writes to disk
        // asynchronously, so a load right after save already sees the new values.
        prefs.edit()
            .putString("box_host", s.boxHost)
            .putString("box_user", s.boxUser)
            .putString("route", s.route.name)
            .putInt("controller", s.controller)
            .putString("calling", s.callingNumber)
            .putString("sip_server", s.sipServer)
            .putString("sip_user", s.sipUser)
            .putString("sip_auth_user", s.sipAuthUser)
            .putString("sip_proxy", s.sipProxy)
            .putString("country", s.countryCode)
            .putString("dial_prefix", s.dialPrefix)
            .putBoolean("setup_done", s.setupDone)
            .putBoolean("accept_calls", s.acceptCalls)
            .putString("box_cert_pin", s.boxCertPin)
            .putBoolean("sip_secure", s.sipSecure)
            .putString("sip_name", s.sipDisplayName)
            .putBoolean("hide_number", s.hideNumber)
            .putString("hide_code_capi", s.hideCodeCapi)
            .putString("hide_code_sip", s.hideCodeSip)
            .remove("hide_code") // obsolete key
            .apply()
        // The passwords are written after the preferences edit and outside it, so the two writes
        // are not atomic with each other.
        secrets.save("box_password", s.boxPassword)
        secrets.save("sip_password", s.sipPassword)
    }

    /** Whether the incoming-call permissions have already been requested. */
    fun permissionsAsked(): Boolean =
        prefs.getBoolean("incoming_permissions_asked", false)

    /**
     * Nothing here resets this flag except clearAll, which clears the whole file.
     */
    fun setPermissionsAsked() {
        prefs.edit().putBoolean("incoming_permissions_asked", true).apply()
    }

    /** Whether the local network permission has been requested. */
    fun localNetworkAsked(): Boolean =
        prefs.getBoolean("local_network_asked", false)

    fun setLocalNetworkAsked() {
        prefs.edit().putBoolean("local_network_asked", true).apply()
    }

    /** Deletes all settings and user data (passwords, call list, favorites,
     *  notes, block list, known numbers, app lock). */
    fun clearAll(context: Context) {
        // Clearing the file also drops the permission flags, the home tab and the hidden
        // phonebooks, because they live in the same file.
        prefs.edit().clear().apply()
        secrets.clear()
        CallHistory(context).clear()
        Favorites(context).clear()
        FeatureStore(context).clear()
        NotesStore(context).clear()
        BlockList(context).clear()
        KnownNumbers.clear(context)
        com.obbelia.softstringsphone_pro.data.LegalNotice.clear(context)
        AppLock.reset(context)
    }

    /**
     * These helpers open the same "settings" file as the instance, so their keys are shared with
     * load and save. countryOf returns "49" when the key is absent or stored empty.
     */
    companion object {
        /** The country code (digits, no +). */
        fun countryOf(context: Context): String =
            context.applicationContext
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("country", "49")
                ?.ifEmpty { "49" } ?: "49"

        /** The open main tab. */
        fun homeTab(context: Context): String? =
            context.applicationContext
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("home_tab", null)

        fun setHomeTab(context: Context, name: String) {
            context.applicationContext
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putString("home_tab", name).apply()
        }

        /** Names of the hidden phonebooks. Default: empty (all visible). */
        fun hiddenPhonebooks(context: Context): Set<String> {
            val sharedPreferences: SharedPreferences = context.applicationContext
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
            // The returned set is copied, so callers never hold the set instance that the
            // preferences object gave back.
            return sharedPreferences.getStringSet("hidden_phonebooks", null)
                ?.toSet() ?: emptySet()
        }

        fun setHiddenPhonebooks(context: Context, names: Set<String>) {
            // A fresh HashSet is stored, so later changes to the caller's set cannot reach the
            // stored value.
            context.applicationContext
                .getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putStringSet("hidden_phonebooks", HashSet(names)).apply()
        }
    }
}
