/*
 * Lets callers enqueue a test fax without handling exceptions; a result value always comes back.
 */
package com.obbelia.frittenfax.ui

import android.content.Context

import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.send.TestFax

/**
 * Enqueues the TestFax, mapping any failure to [TestFax.Result.NO_NUMBER].
 * The rendering of the result (toast) stays with the caller.
 */
internal fun queueTestFax(context: Context, data: FaxSettingsData): TestFax.Result {
    // runCatching catches every Throwable, so any failure during queueing reads as NO_NUMBER, not
    // just a missing number.
    return runCatching { TestFax.queue(context, data) }
        .getOrDefault(TestFax.Result.NO_NUMBER)
}
