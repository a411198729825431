/*
 * Removes the image at i from a copy, so images itself is left unchanged. The shorter list goes to
 * onChange.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.net.Uri

internal class ImagesRemove(private val onChange: (List<Uri>) -> Unit, private val images: List<Uri>, private val i: Int) : () -> Unit {
    override fun invoke() {
        val list = images.toMutableList()
        list.removeAt(i)
        onChange(list)
    }
}
