package com.obbelia.frittenfax.data

/** Zustand eines Sendeauftrags. */
enum class JobState {
    QUEUED, WAITING, SENDING, SENT, FAILED, CANCELLED;

    /** Gesendet, gescheitert oder abgebrochen: es geschieht nichts mehr damit. */
    val isFinished: Boolean get() = this == SENT || this == FAILED || this == CANCELLED
}
