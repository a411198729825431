package com.obbelia.frittenfax.ui

// Default key for lazy items: no explicit key
object InboxContentItemsKeyDefault : Function1<Any?, Any?> {
    /**
     * Returns null for every item, so no item gets its own key.
     */
    public override operator fun invoke(index: Any?): Any? {
        return null;
    }
}
