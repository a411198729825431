package com.obbelia.frittenfax.fritzbox

/** Ein Fax als Datei: Name, Größe in Bytes und Änderungszeit (Epoch-Millisekunden). */
data class FaxFile(val name: String, val size: Long, val modified: Long)
