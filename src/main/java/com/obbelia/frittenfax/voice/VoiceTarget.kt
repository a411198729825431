package com.obbelia.frittenfax.voice

/** A text field that dictation writes into ([VoiceHub.focused]). */
interface VoiceTarget {
    /** The field's text now. */
    fun read(): String

    /** The field's text becomes [base] with [spoken] added. */
    fun write(base: String, spoken: String)

    /** The loudness of what is being said (the recogniser's level). */
    fun meter(rms: Float) {}
}
