package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.mail.MailApp
import com.obbelia.frittenfax.mail.MailSender

/** Returns the mail apps reported by [MailSender]. */
internal fun loadMailApps(context: Context): List<MailApp> = MailSender.mailApps(context)
