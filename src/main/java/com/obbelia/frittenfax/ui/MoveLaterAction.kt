package com.obbelia.frittenfax.ui

/** Seite einen Platz nach hinten. */
internal class MoveLaterAction(
    private val onMove: (Int, Int) -> Unit,
    private val i: Int
) : () -> Unit {

    override fun invoke() {
        // There is no check for the last index here; onMove receives +1 unchanged.
        onMove(i, 1)
    }
}
