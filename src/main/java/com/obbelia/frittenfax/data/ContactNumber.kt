package com.obbelia.frittenfax.data

/** Eine Rufnummer aus den Kontakten des Geräts; [label] ist die Art der Nummer ("Fax (Arbeit)", ...). */
data class ContactNumber(val name: String, val number: String, val isFax: Boolean, val label: String)
