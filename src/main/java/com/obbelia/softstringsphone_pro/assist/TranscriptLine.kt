package com.obbelia.softstringsphone_pro.assist

/** Who said a caption line. */
enum class Speaker { ME, OTHER, ASSISTANT, UNKNOWN }

/** One line of a call's captions: when, who, what, and its translation if any. */
data class TranscriptLine(
    val at: Long,
    val speaker: Speaker,
    val text: String,
    val translation: String? = null,
)
