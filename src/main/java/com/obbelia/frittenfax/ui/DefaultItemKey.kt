package com.obbelia.frittenfax.ui

/** Standardwert für Listeneinträge: liefert für jeden Eintrag null. */
private object DefaultItemKey : (Any?) -> Any? {
    /**
     * Always null, whatever the item, so no entry gets its own key.
     */
    override fun invoke(item: Any?): Any? = null
}
