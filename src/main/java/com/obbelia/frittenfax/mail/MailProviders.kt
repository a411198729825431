/*
 * Maps the domain of a mail address to a known SMTP host and port. Every entry here uses port 587.
 */
package com.obbelia.frittenfax.mail

/** Bekannte Mail-Anbieter: ihr SMTP-Server zur Domain der Adresse. */
object MailProviders {
    /**
     * Holds only host and port; the security mode is not part of a preset.
     */
    class Preset(val host: String, val port: Int)

    /**
     * Keys are lowercase domains, and several domains can share one host, for example both Google
     * domains.
     */
    private val presets = mapOf(
        "gmail.com" to Preset("smtp.gmail.com", 587),
        "googlemail.com" to Preset("smtp.gmail.com", 587),
        "gmx.de" to Preset("mail.gmx.net", 587),
        "gmx.net" to Preset("mail.gmx.net", 587),
        "web.de" to Preset("smtp.web.de", 587),
        "t-online.de" to Preset("securesmtp.t-online.de", 587),
        "outlook.com" to Preset("smtp-mail.outlook.com", 587),
        "hotmail.com" to Preset("smtp-mail.outlook.com", 587),
        "posteo.de" to Preset("posteo.de", 587),
        "mailbox.org" to Preset("smtp.mailbox.org", 587),
        "icloud.com" to Preset("smtp.mail.me.com", 587),
    )

    /** Der Server zur Domain von [address], null für unbekannte. */
    fun suggest(address: String): Preset? =
        presets[address.substringAfterLast('@', "").trim().lowercase()]
}
