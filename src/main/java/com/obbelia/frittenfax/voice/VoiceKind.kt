package com.obbelia.frittenfax.voice

/** Was ein Eingabefeld gesprochen erwartet ([SpokenInput.forField]). */
enum class VoiceKind { NUMBER, FAX_NUMBER, EMAIL, TEXT }
