package com.obbelia.softstringsphone_pro.ui.pdf

/** Vergibt keinen eigenen Inhaltstyp - liefert für jede Seite null. */
class PageItemContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Reading the item still fails for an index outside items.
        items[i]
        return null
    }
}
