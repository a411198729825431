package com.obbelia.frittenfax.ui

/** Zweite Schaltfläche, die ebenfalls [onDelete] für die Seite aufruft. */
internal class DeletePageOtherAction(
    private val onDelete: (Int) -> Unit,
    private val i: Int
) : () -> Unit {

    override fun invoke() {
        // This makes the same call as DeletePageAction, so both buttons have identical effect.
        onDelete(i)
    }
}
