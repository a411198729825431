package com.obbelia.frittenfax.voice

/** Wohin ein Sprachbefehl im Fax-Bereich führt ([FaxVoiceCommands.place]). */
enum class FaxPlace { HOME, INBOX, SENT, CONTACTS, SETTINGS, NEW_FAX, REFRESH, LATEST }
