package com.obbelia.frittenfax.ui

import android.content.Context
import com.obbelia.frittenfax.data.FaxSettingsData
import com.obbelia.frittenfax.send.TestFax

/** Queues the test fax; any failure counts as a missing number. */
internal fun queueTestFaxResult(
    context: Context,
    data: FaxSettingsData,
): TestFax.Result =
    runCatching { TestFax.queue(context, data) }
        .getOrDefault(TestFax.Result.NO_NUMBER)
