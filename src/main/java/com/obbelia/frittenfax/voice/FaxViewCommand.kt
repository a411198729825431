package com.obbelia.frittenfax.voice

/** Eine gesprochene Aktion auf dem gezeigten Fax ([FaxVoiceCommands.view]). */
enum class FaxViewCommand { REPLY, FORWARD, CALL, EDIT, TO_PDF, CLOSE }
