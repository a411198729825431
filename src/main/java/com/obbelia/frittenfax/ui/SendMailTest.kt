package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailForwarder

/**
 * Runs the mail self-test. Any failure is caught and returned as a `Result`,
 * which the caller formats for the user via [errorText].
 */
internal suspend fun sendMailTest(context: Context, config: MailConfig): Result<String> =
    runCatching { MailForwarder.sendTest(context, config) }
