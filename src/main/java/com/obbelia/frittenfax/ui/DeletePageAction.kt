package com.obbelia.frittenfax.ui

/** Ruft [onDelete] für die Seite auf. */
internal class DeletePageAction(
    private val onDelete: (Int) -> Unit,
    private val i: Int
) : () -> Unit {

    override fun invoke() {
        // Index i is fixed at construction, and nothing asks for confirmation here.
        onDelete(i)
    }
}
