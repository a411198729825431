/*
 * Builds a cover sheet preview from four editable text states and publishes the rendered bitmap
 * into a state holder. The recipient, subject and message are fixed localized strings, so only
 * company, footer, sender number and logo reflect user input. All reading, sanitizing and
 * rendering happens in one IO block.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Renders a cover preview off the main thread from the current field values. */
private suspend fun loadPreview(
    context: Context,
    companyState: MutableState<String>,
    footerState: MutableState<String>,
    identState: MutableState<String>,
    callingState: MutableState<String>,
    previewState: MutableState<Bitmap?>,
) {
    // The state values are read inside this block, so they reflect the fields when the block runs,
    // not when loadPreview was called.
    val bitmap = withContext(Dispatchers.IO) {
        // Each value is sanitized on its own, with all other settings left at their defaults.
        val company = FaxSettingsData(coverCompany = companyState.value).sanitized().coverCompany
        val footer = FaxSettingsData(coverFooter = footerState.value).sanitized().coverFooter
        // When no logo file exists, null is passed and the preview renders without a logo.
        val logo = CoverLogo.file(context).takeIf { it.exists() }
        // Fax and calling are sanitized together in one settings object before the sender number
        // is derived.
        CoverPreview.render(
            context,
            CoverSheet(
                recipient = context.getString(R.string.settings_preview_recipient),
                subject = context.getString(R.string.settings_preview_subject),
                message = context.getString(R.string.settings_preview_message),
                coverCompany = company,
                coverFooter = footer,
                logoFile = logo,
                senderNumber = CoverSheet.senderNumberOf(
                    FaxSettingsData(
                        fax = identState.value,
                        calling = callingState.value,
                    ).sanitized()
                ),
            ),
        )
    }
    // This write happens after withContext returns, on the caller's dispatcher; if rendering
    // throws, the previous preview stays.
    previewState.value = bitmap
}
