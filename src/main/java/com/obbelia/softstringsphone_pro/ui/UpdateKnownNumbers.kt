package com.obbelia.softstringsphone_pro.ui

import android.content.Context
import com.obbelia.softstringsphone_pro.data.KnownNumbers
import com.obbelia.softstringsphone_pro.data.Numbers
import com.obbelia.softstringsphone_pro.fritzbox.BoxContact

/** Records the number keys of all shown box contacts as known numbers. */
internal suspend fun updateKnownNumbers(context: Context, shown: List<BoxContact>, country: String) {
    // Numbers with a null key are skipped; an empty list is still passed to update.
    KnownNumbers.update(context, shown.mapNotNull { Numbers.key(it.number, country) })
}
