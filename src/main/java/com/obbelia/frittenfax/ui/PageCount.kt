package com.obbelia.frittenfax.ui

import com.obbelia.frittenfax.edit.PageEdit
import com.obbelia.frittenfax.send.DraftDocument

/** Seitenzahl des Drafts über [PageEdit.pageCount]. */
internal fun countPages(doc: DraftDocument): Int = PageEdit.pageCount(doc)
