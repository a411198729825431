/*
 * Maps a lazy list index to the content type of the ItemAction at that index.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

class ActionsSheetItemContentType(private val contentType: (ItemAction) -> Any?, private val items: List<ItemAction>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}
