/*
 * Delegates to the given controller's refresh and returns its result unchanged.
 */
package com.obbelia.frittenfax

import com.obbelia.frittenfax.ui.FaxListController

private fun refreshController(controller: FaxListController) = controller.refresh()
