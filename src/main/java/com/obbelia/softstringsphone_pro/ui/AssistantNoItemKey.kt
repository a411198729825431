package com.obbelia.softstringsphone_pro.ui

// Default content type for lazy list items: none.
object AssistantNoItemKey : Function1<Any?, Any?> {
    /**
     * Null places every item under one shared content type.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
