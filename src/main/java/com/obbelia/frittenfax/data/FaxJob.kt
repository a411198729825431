package com.obbelia.frittenfax.data

import java.util.UUID

/**
 * Ein Sendeauftrag im [Outbox]. Gespeichert werden die Felder, die [Outbox] schreibt; [pdfName]
 * und [reportName] liegen in [Outbox.pdfDir].
 */
data class FaxJob(
    val id: String,
    val createdAt: Long,
    /** Die gewählte Nummer. */
    val number: String,
    /** Die Nummer, wie sie gezeigt wird. */
    val displayNumber: String = number,
    val subject: String = "",
    val pages: Int = 0,
    val pdfName: String = "",
    val state: JobState = JobState.QUEUED,
    val attempts: Int = 0,
    val maxAttempts: Int = 1,
    /** Frühester Zeitpunkt des nächsten Versuchs. */
    val dueAt: Long = createdAt,
    /** Zu einem späteren Zeitpunkt geplant. */
    val scheduled: Boolean = false,
    val message: String = "",
    val finishedAt: Long = 0,
    val sentPages: Int = 0,
    val recipientName: String = "",
    val lastAttemptAt: Long = 0,
    val durationSec: Int = 0,
    val remoteIdent: String = "",
    val bitRate: Int = 0,
    val media: String = "",
    val reportName: String = "",
    val senderName: String = "",
    val senderIdent: String = "",
    val senderHeader: String = "",
    val senderCalling: String = "",
    val noFaxRetries: Int = 0,
    val ecmOff: Boolean = false,
    /** Sendeweg: "" über Box oder SIP, [VIA_PC] über den gekoppelten PC. */
    val via: String = "",
    val pcJobId: String = "",
    val pcProfile: String = "",
    val pcProfileName: String = "",
    val pcCover: Boolean = false,
    val pcText: String = "",
    /** Beginn des laufenden Versuchs. */
    val startedAt: Long = 0,
    /** Die erste Seite, die der nächste Versuch sendet (davor ging schon alles durch). */
    val abSeite: Int = 1,
    /** Um wie viele Stufen langsamer der nächste Versuch sendet. */
    val langsamer: Int = 0,
    /** Wie oft schon fehlende Seiten nachgesendet wurden. */
    val restVersuche: Int = 0,
    /** Die erste Seite, die nach einem Teilversand fehlt (0 = keine). */
    val fehlendeAb: Int = 0,
    val holdsPreview: Boolean = false,
    val t30Result: Int = 0,
    val nachlaufAb: Int = 0,
) {
    val viaPc: Boolean get() = via == VIA_PC

    /** Die Einstellungen für diesen Auftrag: die Angaben seines Absenderprofils vor [settings]. */
    fun settingsFor(settings: FaxSettingsData): FaxSettingsData =
        settings.withSender(senderIdent, senderHeader, senderCalling)

    companion object {
        const val VIA_PC = "pc"

        /**
         * Ein neuer Auftrag an [number] (gewählt) / [dialedNumber] (gezeigt) mit [pages] Seiten in
         * [pdfPath], fällig ab [createdAt], mit höchstens [maxAttempts] Versuchen.
         */
        fun new(
            number: String,
            dialedNumber: String,
            subject: String,
            pages: Int,
            pdfPath: String,
            createdAt: Long,
            scheduled: Boolean,
            maxAttempts: Int,
            recipientName: String = "",
        ): FaxJob = FaxJob(
            id = UUID.randomUUID().toString(),
            createdAt = if (scheduled) System.currentTimeMillis() else createdAt,
            number = number,
            displayNumber = dialedNumber,
            subject = subject,
            pages = pages,
            pdfName = pdfPath,
            maxAttempts = maxAttempts.coerceAtLeast(1),
            dueAt = createdAt,
            scheduled = scheduled,
            recipientName = recipientName,
        )
    }
}
