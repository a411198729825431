package com.obbelia.softstringsphone_pro.ui

import com.obbelia.softstringsphone_pro.assist.InstalledPack

/** What the downloaded-data section is asked to delete, waiting for the confirmation. */
sealed class PendingDelete {
    data class Pack(val pack: InstalledPack) : PendingDelete()
    object Ai : PendingDelete()
    data class Notes(val count: Int) : PendingDelete()
    data class Pc(val name: String) : PendingDelete()
}
