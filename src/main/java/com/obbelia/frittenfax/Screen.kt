package com.obbelia.frittenfax

/** Die Ansichten des Fax-Bereichs; [FaxSection] merkt sich die aktuelle über Neuaufbauten hinweg. */
enum class Screen {
    HOME, INBOX, LOG, CONTACTS, SEND, RECIPIENTS, SETTINGS, ABOUT, CALLS, MAIL, MAIL_LOG, MAIL_SETTINGS,
}
