/*
 * Adapts the controller's testCapi call into a plain no-argument function value.
 */
package com.obbelia.frittenfax.ui

private class TestCapiReference(private val controller: FaxListController) : () -> Unit {
    override fun invoke() = controller.testCapi()
}
