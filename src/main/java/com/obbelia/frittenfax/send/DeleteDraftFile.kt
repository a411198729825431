package com.obbelia.frittenfax.send

/** Delete a document's draft file. */
fun deleteDraftFile(doc: DraftDocument) {
    // A missing or undeletable file just returns false, which is ignored.
    doc.file.delete()
}
