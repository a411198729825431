package com.obbelia.softstringsphone_pro.ui.pdf

// Default content type of the actions list: no content type for any item.
object ActionsSheetItemKeyNone : (Any?) -> Any? {
    /**
     * The item is never inspected, so any input, including null, yields null.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
