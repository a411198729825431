package com.obbelia.frittenfax.ui

/** Runs the CAPI test on the given controller. */
private class TestCapiAction(private val controller: FaxListController) : () -> Unit {
    /**
     * As a () -> Unit, this can be passed wherever a plain callback is expected.
     */
    override fun invoke() {
        controller.testCapi()
    }
}
