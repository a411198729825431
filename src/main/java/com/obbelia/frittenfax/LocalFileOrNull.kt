package com.obbelia.frittenfax

import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.ui.FaxListController

import java.io.File

/**
 * The local copy of a document, or `null` when it could not be obtained.
 */
private fun localFileOrNull(controller: FaxListController, fax: FaxFile): File? =
    runCatching { controller.localFile(fax) }.getOrNull()
