package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.obbelia.softstringsphone_pro.AppLanguage
import com.obbelia.softstringsphone_pro.R

/**
 * No RowScope receiver, unlike the button labels below, so this fits a plain title slot rather
 * than button content.
 */
internal val lambdaLegalTitle: @Composable () -> Unit =
    { Text(text = stringResource(R.string.legal_title)) }

// Labels of the TextButtons in the legal notice
internal val lambdaLegalAccept: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_accept)) }

/**
 * Top-level vals give one lambda instance per label; stringResource still resolves the text at
 * each composition.
 */
internal val lambdaLegalPrivacy: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_privacy)) }

internal val lambdaLegalImprint: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_imprint)) }

internal val lambdaLegalRead: @Composable RowScope.() -> Unit =
    { Text(text = stringResource(R.string.legal_read)) }

/**
 * State of [rememberLegalGate]: an action waiting for the notice to be accepted, or the notice
 * opened just for reading.
 */
class LegalGate(context: Context) {
    var pending by mutableStateOf<(() -> Unit)?>(null)
    var reading by mutableStateOf(false)

    /** Opens the notice for reading. */
    fun show() {
        reading = true
    }
}

/** The app language's code, as [AppLanguage] resolves it. */
fun Context.appLanguage(): String = AppLanguage.effective(this)
