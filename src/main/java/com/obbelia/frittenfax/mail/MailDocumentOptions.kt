package com.obbelia.frittenfax.mail

/**
 * Wie [MailDocuments.process] die Anlagen vor dem Versand umarbeitet: gar nicht (ohne [active]), zu
 * einem PDF namens [mergeName] zusammengefasst, verkleinert ([small]) oder mit [password] geschützt.
 */
data class MailDocumentOptions(
    val active: Boolean = false,
    val merge: Boolean = false,
    val small: Boolean = false,
    val password: String? = null,
    val mergeName: String = "",
)
