/*
 * Key function that ignores its item and always returns null.
 */
package com.obbelia.softstringsphone_pro.ui

object AssistantItemKeyNull : (Any?) -> Void? {
    override fun invoke(item: Any?) = null
}
