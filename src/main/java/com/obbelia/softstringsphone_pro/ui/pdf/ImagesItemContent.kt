/*
 * Draws one row of an image list: its 1-based position, a thumbnail, and move-up, move-down and
 * delete buttons. Each button's click handler is an ImagesMoveUp, ImagesMoveDown or ImagesRemove
 * object. That object edits a copy of images and hands the new list to onChange, so the caller
 * owns the list state. The row's URI is read from items, while edits and the down-button limit use
 * images, so index must be valid in both.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import android.net.Uri
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

@Composable
internal fun ImagesItemContent(items: List<Uri>, index: Int, onChange: (List<Uri>) -> Unit, images: List<Uri>) {
    // Throws if index is outside items.
    val uri = items[index]
    Surface(
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Row(
            Modifier.fillMaxWidth().padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "${index + 1}.",
                Modifier.width(28.dp),
                style = MaterialTheme.typography.bodyMedium
            )
            // The thumbnail is 64dp square, with its corners clipped to a 6dp radius.
            ImageThumb(
                uri,
                Modifier.size(64.dp).clip(RoundedCornerShape(6.dp))
            )
            // The weighted spacer takes the free width and pushes the three buttons to the row's
            // end.
            Spacer(Modifier.weight(1f))
            // remember rebuilds the handler only when onChange, images or index changes. The
            // button is disabled at index 0, because moving up there would insert at -1.
            IconButton(
                onClick = remember(onChange, images, index) { ImagesMoveUp(onChange, images, index) },
                enabled = index > 0
            ) {
                Icon(Icons.Default.KeyboardArrowUp, contentDescription = null)
            }
            // The button is disabled on the last row. With 3 images, index 2 would insert at 3
            // into the 2-element list left after removal.
            IconButton(
                onClick = remember(onChange, images, index) { ImagesMoveDown(onChange, images, index) },
                enabled = index < images.lastIndex
            ) {
                Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
            }
            // Delete is always enabled, even for a single remaining image.
            IconButton(
                onClick = remember(onChange, images, index) { ImagesRemove(onChange, images, index) }
            ) {
                Icon(Icons.Default.Delete, contentDescription = null)
            }
        }
    }
}
