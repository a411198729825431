package com.obbelia.frittenfax.ui

/** Womit das Sendeformular beginnt: nichts, gleich scannen oder gleich eine Datei wählen. */
enum class SendStart { NONE, SCAN, PICK_FILE }
