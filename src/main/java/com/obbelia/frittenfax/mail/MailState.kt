package com.obbelia.frittenfax.mail

/** Wo eine Mail im Postausgang steht. */
enum class MailState {
    /** Wird noch bearbeitet. */
    DRAFT,
    /** Wartet auf den Versand. */
    QUEUED,
    /** Wird gerade verschickt. */
    SENDING,
    /** Vom Mailserver angenommen. */
    SENT,
    /** Endgültig gescheitert; kann erneut gesendet werden. */
    FAILED,
    /** An eine Mail-App übergeben. */
    HANDED_OFF,
}
