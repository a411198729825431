package com.obbelia.frittenfax.ui

/** Seite einen Platz nach vorn. */
internal class MoveEarlierAction(
    private val onMove: (Int, Int) -> Unit,
    private val i: Int
) : () -> Unit {

    override fun invoke() {
        // There is no bounds check at index 0 here; onMove receives -1 as given.
        onMove(i, -1)
    }
}
