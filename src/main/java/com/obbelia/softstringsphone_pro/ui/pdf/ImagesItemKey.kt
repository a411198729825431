/*
 * Turns a key function that takes an index and a URI into a key lookup by index alone over items.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.net.Uri

internal class ImagesItemKey(private val key: (Int, Uri) -> Any, private val items: List<Uri>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
