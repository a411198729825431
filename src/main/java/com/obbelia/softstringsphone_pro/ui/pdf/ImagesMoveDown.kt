/*
 * Moves the image at i one place later in a copy. For example, i=1 turns [a,b,c] into [a,c,b]. i
 * must be below the last index.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.net.Uri

internal class ImagesMoveDown(private val onChange: (List<Uri>) -> Unit, private val images: List<Uri>, private val i: Int) : () -> Unit {
    override fun invoke() {
        val list = images.toMutableList()
        list.add(i + 1, list.removeAt(i))
        onChange(list)
    }
}
