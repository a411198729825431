/*
 * Suspending action that records the hint dismissal in the mail preferences and only afterwards
 * sets the captured hint state to false.
 */
package com.obbelia.frittenfax.ui

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.mail.MailPrefs

import kotlinx.coroutines.CoroutineScope

class InboxDismissHintAction6 internal constructor(private val `$mailPrefs`: MailPrefs,
    private val `$mailHintDelegate`: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
  public override suspend operator fun invoke(it: CoroutineScope) {
    `$mailPrefs`.dismissHint()
    `$mailHintDelegate`.value = false
  }
}
