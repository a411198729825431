/*
 * Wraps a suspend block so it can be called on a CoroutineScope receiver. The receiver is not
 * passed on to the block.
 */
package com.obbelia.frittenfax.ui

import kotlinx.coroutines.CoroutineScope

class MailOutboxChangeAction(private val block: suspend () -> Unit) {
    suspend operator fun CoroutineScope.invoke() {
        block()
    }
}
