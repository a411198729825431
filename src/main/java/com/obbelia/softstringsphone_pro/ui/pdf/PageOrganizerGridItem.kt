/*
 * Draws one page tile in the organizer grid: a thumbnail of the source page with a selection
 * border and check badge, and below it a label with the tile's position. Selection lives in the
 * caller's shared snapshot list of page ids, so tapping a tile adds or removes its id there, and
 * every tile reading that list recomposes with the new state. The label also shows the source page
 * number once the page has moved.
 */
package com.obbelia.softstringsphone_pro.ui.pdf

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.pdf.PdfItem
import com.obbelia.softstringsphone_pro.ui.AppIcon
import com.obbelia.softstringsphone_pro.ui.theme.AppIcons

/** One page tile of the page organizer grid; tapping it toggles the page's selection. */
@Composable
internal fun LazyGridItemScope.PageOrganizerGridItem(
    items: List<OrgPage>,
    selected: SnapshotStateList<Int>,
    item: PdfItem,
    index: Int,
) {
    // index must be a valid position in items; the tile's label number comes from this position,
    // not from the page itself.
    val page = items[index]
    // Selection is tracked by page id rather than by position, so a selected page stays selected
    // after pages are reordered.
    val isSelected = selected.contains(page.id)
    // The keys include isSelected so the lambda is rebuilt when the state flips; a stale capture
    // would keep adding, or keep removing, on every tap.
    val onToggle = remember<() -> Unit>(isSelected, selected, page) {
        {
            if (isSelected) {
                selected.remove(page.id)
            } else {
                // Only reached when the id is absent, so taps alone never add a duplicate.
                selected.add(page.id)
            }
        }
    }
    // Clipping comes before clickable so the ripple keeps the rounded corners, and padding comes
    // after it so the padded margin is tappable too.
    Column(
        modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickable(onClick = onToggle).padding(4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box {
            // Renders the page's source index with its stored rotation, so a moved or rotated page
            // shows its real content; selection thickens the border from 1dp to 3dp and switches
            // it to the primary color.
            PdfThumb(
                item.file,
                page.ref.source,
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.72f)
                    .clip(RoundedCornerShape(6.dp))
                    .border(
                        BorderStroke(
                            if (isSelected) 3.dp else 1.dp,
                            if (isSelected) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.outline
                        ),
                        RoundedCornerShape(6.dp)
                    ),
                260,
                page.ref.rotation
            )
            if (isSelected) {
                Box(
                    modifier = Modifier.align(Alignment.TopEnd).padding(6.dp).size(24.dp)
                        .clip(CircleShape).background(MaterialTheme.colorScheme.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    AppIcon(
                        AppIcons.check,
                        null,
                        Modifier.size(16.dp),
                        MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
        }
        // The suffix appears only for moved pages; for example, source 2 shown at index 0 gives
        // "1" followed by the pdf_page_n text for page 3 in parentheses.
        val original =
            if (page.ref.source != index) " (" + stringResource(
                R.string.pdf_page_n,
                page.ref.source + 1
            ) + ")" else ""
        // Selected tiles get a bold label, cut to one ellipsized line.
        Text(
            "${index + 1}$original",
            style = MaterialTheme.typography.labelLarge,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
