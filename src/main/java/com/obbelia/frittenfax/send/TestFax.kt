/*
 * Queues a one-page test fax with a cover sheet only, sent to a second number from the settings.
 * problem checks the settings first, and queue returns its result straight away if any check
 * fails. Otherwise queue builds the cover-sheet PDF in the outbox PDF folder, adds a job that
 * points to it and notifies the scheduler. The outcome is reported as a Result rather than as an
 * exception.
 */
package com.obbelia.frittenfax.send

import android.content.Context
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CoverLogo
import com.obbelia.frittenfax.data.FaxJob
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.data.Outbox
import com.obbelia.frittenfax.fax.FaxNumbers
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Ein Testfax von der eigenen Rufnummer an eine zweite Rufnummer.
 */

object TestFax {
    /** Die eigene Rufnummer aus den Einstellungen, ohne Leerraum am Rand. */
    fun ownNumber(settings: FaxSettingsData): String = settings.callingNumber.trim()

    /** Die zweite Rufnummer fuer die Pruefung oder leer. */
    fun targetNumber(settings: FaxSettingsData): String = settings.testNumber.trim()

    /**
     * Was an den Einstellungen noch fehlt, sonst null.
     *
     * Zuerst die eigene Rufnummer, dann die zweite, dann ob beide gleich sind.
     */
    fun problem(settings: FaxSettingsData): Result? {
        // A null from normalize means the own number cannot be used. That is checked first, so it
        // hides any problem with the second number.
        val eigene = FaxNumbers.normalize(
            ownNumber(settings), settings.countryCode, settings.dialPrefix)
        if (eigene == null) return Result.NO_NUMBER
        val zweite = FaxNumbers.normalize(
            targetNumber(settings), settings.countryCode, settings.dialPrefix)
        if (zweite == null) return Result.NO_SECOND
        // The numbers are compared after normalization, so the same number written in two
        // different forms still gives SAME.
        if (eigene == zweite) return Result.SAME
        return null
    }

    /** Ob das Testfax eingereiht wurde und wenn nicht, warum nicht. */
    fun queue(context: Context, settings: FaxSettingsData): Result {
        // Returns the first settings problem, so the code below runs only if problem gave null.
        problem(settings)?.let { return it }
        val ctx = context.applicationContext
        // Normalizes again to get the number to store on the job.
        val ziel = FaxNumbers.normalize(
            targetNumber(settings), settings.countryCode, settings.dialPrefix)
            ?: return Result.NO_SECOND

        // Die zweite Rufnummer ohne Waehlpraefix.
        val waehlnummer = ziel.removePrefix(settings.dialPrefix)
        val betreff = ctx.getString(R.string.testfax_subject)
        val text = ctx.getString(R.string.testfax_message)
        val cover = CoverSheet(
            dialedNumber = waehlnummer,
            subject = betreff,
            message = text,
            companyName = settings.coverCompany,
            footer = settings.coverFooter,
            logoFile = CoverLogo.file(ctx).takeIf { it.exists() },
            senderNumberRaw = CoverSheet.senderNumberOf(settings),
        )
        val stempel = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss"))
        // The name is based on the current time down to the second.
        val pdf = File(Outbox.pdfDir(ctx), "fax_${stempel}_test.pdf")
        // No content pages are passed, so the PDF holds only the cover sheet; this is why the job
        // below says 1 page.
        FaxPdfBuilder.build(context = ctx, pages = emptyList(), cover = cover, outputFile = pdf)

        // Only the file name is stored, relative to the outbox PDF folder. maxAttempts is one
        // first attempt plus the retries: with retries set to 2, there are 3 attempts.
        val job = FaxJob.new(
            number = ziel,
            dialedNumber = waehlnummer,
            subject = betreff,
            pages = 1,
            pdfPath = pdf.name,
            createdAt = System.currentTimeMillis(),
            scheduled = false,
            maxAttempts = settings.retries + 1,
        )
        Outbox(ctx).add(listOf(job))
        // The job is added before the scheduler is notified, so the scheduler can find it.
        OutboxScheduler.onJobsAdded(ctx)
        return Result.QUEUED
    }

    /** Ergebnis von [queue] und [problem]. */
    enum class Result { QUEUED, NO_NUMBER, NO_SECOND, SAME }
}
