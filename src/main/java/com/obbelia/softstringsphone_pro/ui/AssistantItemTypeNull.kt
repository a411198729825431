/*
 * Content-type function that returns null for every item, whatever is passed in.
 */
package com.obbelia.softstringsphone_pro.ui

object AssistantItemTypeNull : (Any?) -> Void? {
    override fun invoke(item: Any?) = null
}
