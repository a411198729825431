package com.obbelia.frittenfax.send

/** After [old] has been replaced by a new document, drop [old]'s draft file. */
fun deleteReplacedFile(old: DraftDocument) {
    // Failure returns false rather than throwing, so nothing reaches the caller.
    old.file.delete()
}
