/*
 * Runs the mail test and returns its string result, or a failure holding whatever sendTest threw.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.mail.MailConfig
import com.obbelia.frittenfax.mail.MailForwarder

private suspend fun sendTestResult(
    context: Context,
    config: MailConfig,
): Result<String> = runCatching { MailForwarder.sendTest(context, config) }
