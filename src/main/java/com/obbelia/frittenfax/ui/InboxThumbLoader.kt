/*
 * Suspending loader that returns the nullable thumbnail that FaxThumbs loads for the captured fax
 * file, using the captured Android context.
 */
package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.data.FaxThumb
import com.obbelia.frittenfax.data.FaxThumbs
import com.obbelia.frittenfax.fritzbox.FaxFile

import kotlinx.coroutines.CoroutineScope

class InboxThumbLoader internal constructor(private val context: Context,
    private val fax: FaxFile) : suspend (CoroutineScope) -> FaxThumb? {
  public override suspend operator fun invoke(it: CoroutineScope): FaxThumb? =
      FaxThumbs.load(context, fax)
}
