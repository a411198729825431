package com.obbelia.softstringsphone_pro.ui.pdf

/**
 * Liefert für jede Seite den Schlüssel, den die Aufrufstelle vorgibt.
 *
 * Ohne Schlüssel komponiert das Grid die Zellen nach Position -
 * beim Umsortieren wandern dann die Seiteninhalte, nicht die Seiten.
 */
class PageItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * items must match the list the grid counts, or i falls outside it.
     */
    override fun invoke(i: Int): Any? = key.invoke(i, items[i])
}
