/*
 * Suspending loader that asks the captured FaxListController for the local File that belongs to
 * the captured fax.
 */
package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.fritzbox.FaxFile

import java.io.File

import kotlinx.coroutines.CoroutineScope

class InboxWithFileLoader internal constructor(private val controller: FaxListController,
    private val fax: FaxFile) : suspend (CoroutineScope) -> File {
  public override suspend operator fun invoke(it: CoroutineScope): File =
      controller.localFile(fax)
}
