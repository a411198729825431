package com.obbelia.frittenfax.ui

/** Die Reiter des Fax-Bereichs. */
enum class NavTab { HOME, INBOX, SENT, CONTACTS }
