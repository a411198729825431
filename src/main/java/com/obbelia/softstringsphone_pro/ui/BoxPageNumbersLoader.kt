package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.data.Settings
import com.obbelia.softstringsphone_pro.fritzbox.BoxAutomation
import com.obbelia.softstringsphone_pro.fritzbox.BoxNumber

/** The box's numbers (empty if the box isn't configured or returns none). */
internal fun boxPageNumbersLoader(settings: Settings): List<BoxNumber> =
    boxAutomation(settings)?.numbers() ?: emptyList()
