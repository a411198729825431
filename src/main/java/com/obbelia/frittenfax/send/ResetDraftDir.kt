package com.obbelia.frittenfax.send

import java.io.File

/** Clear the draft folder. */
fun resetDraftDir(dir: File) {
    // This removes the folder itself as well, so writers must recreate it.
    dir.deleteRecursively()
}
