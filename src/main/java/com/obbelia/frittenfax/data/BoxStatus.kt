package com.obbelia.frittenfax.data

/** Erreichbarkeit der Box (bzw. der SIP-Leitung), wie der letzte Test sie ergab. */
sealed interface BoxStatus {
    data object Unchecked : BoxStatus
    data object Checking : BoxStatus
    data class Connected(val checkedAt: Long) : BoxStatus
    data class Unreachable(val reason: String, val checkedAt: Long) : BoxStatus
}
