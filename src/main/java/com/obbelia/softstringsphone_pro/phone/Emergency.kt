package com.obbelia.softstringsphone_pro.phone

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.PhoneNumberUtils
import android.telephony.TelephonyManager

/**
 * How an emergency number is recognised, and which dialler it is handed to.
 *
 * A number is matched against [EMERGENCY_NUMBERS] and the system's own list;
 * a matching call can be handed over to the system dialler or to Android's
 * default dialler.
 */
object Emergency {

    /** True if the short form of [input] is in [EMERGENCY_NUMBERS] or the
     *  system emergency list knows it. A failing system lookup counts as no
     *  match. */
    fun isEmergency(
        context: Context,
        input: String,
        homeCountry: String,
        dialPrefix: String,
    ): Boolean = matches(shortForm(input, homeCountry, dialPrefix)) { systemKnows(context, it) }

    /**
     * The short form of [input] — what an emergency number is matched against.
     *
     * Only the digits are kept. After a "+" the home country code is removed;
     * where the digits start with "00" plus the home country code, that prefix is removed;
     * otherwise the trunk prefix [dialPrefix] is removed.
     *
     * Returns "" for anything that is not a dialable number: input containing
     * "*", "#", a letter or "@".
     */
    fun shortForm(input: String, homeCountry: String, dialPrefix: String): String {
        val s = input.trim()
        // Input with "*" or "#" gets an empty short form, and matches never returns true for an
        // empty form.
        if (s.contains("*") || s.contains("#")) return ""
        if (s.any { it.isLetter() || it == '@' }) return ""
        // Spaces, dashes and brackets are dropped here, but the "+" test below still reads s.
        // Example: "+49 112" with homeCountry "49" gives "49112", then "112".
        val digits = s.filter { it.isDigit() }
        return when {
            // A "+" number: the home country code is removed.
            "+" in s -> digits.removePrefix(homeCountry)
            // The international exit code, then the country.
            digits.startsWith("00$homeCountry") -> digits.removePrefix("00$homeCountry")
            // The trunk prefix dialled before a national number.
            else -> digits.removePrefix(dialPrefix)
        }
    }

    /**
     * True if [short] is non-empty and either in [EMERGENCY_NUMBERS] or
     * accepted by [system]. A [system] lookup that throws counts as no match.
     */
    fun matches(short: String, system: (String) -> Boolean): Boolean {
        // An empty short form never matches, and the system lookup is then not asked.
        if (short.isEmpty()) return false
        if (short in EMERGENCY_NUMBERS) return true
        // A throwing system lookup counts as no match, so recognition never throws to the caller.
        return runCatching { system(short) }.getOrDefault(false)
    }

    /** The system's own emergency list: TelephonyManager from SDK 29 on,
     *  PhoneNumberUtils before. */
    private fun systemKnows(context: Context, number: String): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            context.getSystemService(TelephonyManager::class.java)
                ?.isEmergencyNumber(number) == true
        else @Suppress("DEPRECATION") PhoneNumberUtils.isEmergencyNumber(number)

    /**
     * Hands [number] to the handset's dialler rather than to this app. True if
     * a dialler took it.
     *
     * The system dialler is tried first, then the default dialler; this app is
     * left out of both so the hand-over never comes back to it.
     */
    fun handOver(context: Context, number: String): Boolean {
        // Without a TelecomManager no dialler package is known, so nothing is launched.
        val telecom = runCatching {
            context.getSystemService(TelecomManager::class.java)
        }.getOrNull() ?: return false
        // systemDialerPackage exists only from SDK 29, so earlier versions try only the default
        // dialler.
        val system = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            runCatching { telecom.systemDialerPackage }.getOrNull() else null
        val default = runCatching { telecom.defaultDialerPackage }.getOrNull()
        for (pkg in dialers(system, default, context.packageName)) {
            // A failed start, for example no matching activity in that package, moves on to the
            // next package.
            val launched = runCatching {
                // NEW_TASK lets this start from a Context that is not an Activity.
                context.startActivity(
                    Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null))
                        .setPackage(pkg)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
            }.isSuccess
            if (launched) return true
        }
        return false
    }

    /**
     * The dialler packages to try, in order: the system's, then Android's
     * default one — each once, and without [own].
     */
    fun dialers(system: String?, default: String?, own: String): List<String> =
        listOfNotNull(system, default)
            .distinct()
            .filter { it != own }
}
