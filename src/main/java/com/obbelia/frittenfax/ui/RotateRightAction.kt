/*
 * Function object that rotates page i by calling onRotate with direction +1.
 */
package com.obbelia.frittenfax.ui

/** Seite drehen, Richtung +1. */
internal class RotateRightAction(
    private val onRotate: (Int, Int) -> Unit,
    private val i: Int
) : () -> Unit {

    override fun invoke() {
        onRotate(i, 1)
    }
}
