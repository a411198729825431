package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.data.DayGroup
import com.obbelia.frittenfax.data.InboxEntry

/** One row of the flat Inbox list: a day header or a fax. */
sealed interface InboxRow {
    /**
     * Data classes, so two rows compare equal by their group or entry.
     */
    data class Header(val group: DayGroup) : InboxRow
    data class Item(val entry: InboxEntry) : InboxRow
}
