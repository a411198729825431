package com.obbelia.softstringsphone_pro.assist

/** Speech input of the voice agent. */
class VoiceCommand {
    companion object {
        /** The speech recognition language tag for an app language ("de" → "de-DE"). */
        fun tagFor(language: String): String = when (language) {
            "en" -> "en-US"
            "fr" -> "fr-FR"
            "es" -> "es-ES"
            else -> "de-DE"
        }
    }
}
