/*
 * Produces a cover-sheet preview bitmap. It combines fixed sample recipient, subject and message
 * texts with whatever the user has currently typed for company, footer, ident and calling number.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.data.CoverLogo
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.send.CoverPreview
import com.obbelia.frittenfax.send.CoverSheet

/**
 * Builds the cover preview from current field values — recipient, subject
 * and message as placeholder texts from resources, the rest as typed.
 */
internal fun buildCoverPreview(
    context: Context,
    ident: MutableState<String>,
    calling: MutableState<String>,
    coverCompany: MutableState<String>,
    coverFooter: MutableState<String>,
): Bitmap? {
    // The sample texts are read from resources on each call, so they follow the current locale.
    val recipient = context.getString(R.string.settings_preview_recipient)
    val subject = context.getString(R.string.settings_preview_subject)
    val message = context.getString(R.string.settings_preview_message)
    // Each typed value is wrapped in a throwaway FaxSettingsData and passed through sanitized(),
    // so the preview applies the same cleaning as saved settings. The sender number is built from
    // ident and calling number together. The logo is included only if its file exists, and the
    // result may be null whenever render returns none.
    return CoverPreview.render(
        context,
        CoverSheet(
            recipientName = recipient,
            subject = subject,
            message = message,
            companyName = FaxSettingsData(coverCompany = coverCompany.value)
                .sanitized().coverCompany,
            footer = FaxSettingsData(coverFooter = coverFooter.value)
                .sanitized().coverFooter,
            logoFile = CoverLogo.file(context).takeIf { it.exists() },
            senderNumberRaw = CoverSheet.senderNumberOf(
                FaxSettingsData(
                    ident = ident.value,
                    callingNumber = calling.value,
                ).sanitized()
            ),
        ),
    )
}
