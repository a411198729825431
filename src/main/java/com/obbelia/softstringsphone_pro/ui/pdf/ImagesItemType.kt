package com.obbelia.softstringsphone_pro.ui.pdf

import android.net.Uri

// All items share the same (null) content type; the index is still checked against the list.
internal class ImagesItemType(private val items: List<Uri>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing throws for an index outside items, just as the key lookup does.
        items[index]
        return null
    }
}
