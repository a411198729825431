package com.obbelia.frittenfax.mail

/** Schreibt Mails im MIME-Format. */
object MimeWriter {
    /**
     * Ein Dateiname, wie er als Anlage in der Mail stehen darf: nur der letzte Pfadteil, ohne
     * Steuerzeichen und ohne Zeichen, die in Kopfzeilen oder Dateisystemen stören, Leerraum
     * zusammengefasst, höchstens [MAX_NAME] Zeichen (die Endung bleibt).
     */
    fun cleanFileName(name: String): String {
        val last = name.substringAfterLast('/').substringAfterLast('\\')
        val clean = last.filterNot { it.isISOControl() || it in "\"*:<>?|" }
            .replace(Regex("\\s+"), " ").trim().trim('.')
        if (clean.isEmpty()) return FALLBACK
        if (clean.length <= MAX_NAME) return clean
        val ext = clean.substringAfterLast('.', "").take(10)
        return if (ext.isEmpty() || ext.length == clean.length) clean.take(MAX_NAME)
        else clean.substringBeforeLast('.').take(MAX_NAME - ext.length - 1).trimEnd() + "." + ext
    }

    private const val MAX_NAME = 100
    private const val FALLBACK = "Anhang"
}
