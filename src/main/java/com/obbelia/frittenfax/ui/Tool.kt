package com.obbelia.frittenfax.ui

/** Das Werkzeug der Seiten-Detailansicht: keins (auswählen, ziehen), Marke setzen, Stift, Schwärzen. */
enum class Tool { NONE, PLACE, PEN, REDACT }
