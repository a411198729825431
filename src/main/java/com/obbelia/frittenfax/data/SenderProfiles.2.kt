package com.obbelia.frittenfax.data

/**
 * Legt die Absenderangaben ueber den aktiven Faxstand: nur nicht-leere Werte ueberschreiben die
 * Grundeinstellung, ein leerer Wert gilt als "nicht angegeben" und faellt auf den Grundwert zurueck.
 * Der Rest des Stands bleibt unveraendert.
 */
fun FaxSettingsData.withSender(ident: String, header: String, callingNumber: String): FaxSettingsData = copy(
    ident = if (ident.isBlank()) this.ident else ident,
    header = if (header.isBlank()) this.header else header,
    callingNumber = if (callingNumber.isBlank()) this.callingNumber else callingNumber
)
