package com.obbelia.frittenfax.fax

/** Wie eine Seite schwarz-weiß wird: Schwellwert für Text, Rasterung für Fotos. */
enum class QualityMode { TEXT, PHOTO }
