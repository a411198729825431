package com.obbelia.frittenfax.ui

import java.io.File

/**
 * Ein Fax zum Bearbeiten und Weitergeben (PdfEditFlow): die PDF [file] unter [name], die Nummer
 * und der Name der Gegenstelle, und ob es ein gesendetes Fax ist ([sent]: erneut senden statt
 * antworten).
 */
data class EditRequest(val file: File, val name: String, val number: String?, val numberName: String, val sent: Boolean)
