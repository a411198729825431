package com.obbelia.frittenfax.ui

/** Wie ein Sendeauftrag in Listen erscheint: Chip-Text, Chip-Art und Zeile darunter. */
data class JobLook(val label: String, val kind: ChipKind, val meta: String)

/** Farbe eines Status-Chips. */
enum class ChipKind { SUCCESS, WARNING, NEUTRAL, INFO }
