/*
 * Gives the app's screens one place to fetch Material icons by name. Every property is a getter
 * that forwards each read to a Material Icons property, so AppIcons stores nothing of its own. The
 * lowercase names are the main set. The capitalised names either forward to the lowercase property
 * of the same icon or reach Material directly where no lowercase name exists. Help, Notes,
 * OpenInNew, Send and ArrowBack come from the AutoMirrored set, which Compose flips in
 * right-to-left layouts; the rest are plain filled icons.
 */
package com.obbelia.softstringsphone_pro.ui.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Dialpad
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Fax
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.Hearing
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Smartphone
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Translate
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's icons by name, each one a Material icon. Some callers spell a name capitalised;
 *  those read the same icon as the lowercase name. */
object AppIcons {
    val add: ImageVector get() = Icons.Filled.Add
    val autoAwesome: ImageVector get() = Icons.Filled.AutoAwesome
    val block: ImageVector get() = Icons.Filled.Block
    val check: ImageVector get() = Icons.Filled.Check
    val chevronLeft: ImageVector get() = Icons.Filled.ChevronLeft
    val chevronRight: ImageVector get() = Icons.Filled.ChevronRight
    val close: ImageVector get() = Icons.Filled.Close
    val contentCopy: ImageVector get() = Icons.Filled.ContentCopy
    val delete: ImageVector get() = Icons.Filled.Delete
    val dialpad: ImageVector get() = Icons.Filled.Dialpad
    val edit: ImageVector get() = Icons.Filled.Edit
    val event: ImageVector get() = Icons.Filled.Event
    val fax: ImageVector get() = Icons.Filled.Fax
    val graphicEq: ImageVector get() = Icons.Filled.GraphicEq
    val hearing: ImageVector get() = Icons.Filled.Hearing
    val help: ImageVector get() = Icons.AutoMirrored.Filled.Help
    val mail: ImageVector get() = Icons.Filled.Mail
    val mic: ImageVector get() = Icons.Filled.Mic
    val notes: ImageVector get() = Icons.AutoMirrored.Filled.Notes
    val openInNew: ImageVector get() = Icons.AutoMirrored.Filled.OpenInNew
    /**
     * The name differs from the Material one: pdf reads PictureAsPdf, and the capitalised Pdf
     * below forwards here.
     */
    val pdf: ImageVector get() = Icons.Filled.PictureAsPdf
    val person: ImageVector get() = Icons.Filled.Person
    val personAdd: ImageVector get() = Icons.Filled.PersonAdd
    val phone: ImageVector get() = Icons.Filled.Phone
    val refresh: ImageVector get() = Icons.Filled.Refresh
    val search: ImageVector get() = Icons.Filled.Search
    val send: ImageVector get() = Icons.AutoMirrored.Filled.Send
    val settings: ImageVector get() = Icons.Filled.Settings
    val share: ImageVector get() = Icons.Filled.Share
    val sync: ImageVector get() = Icons.Filled.Sync
    val translate: ImageVector get() = Icons.Filled.Translate

    /** Show and hide of [com.obbelia.softstringsphone_pro.ui.PasswordField]. */
    val visibility: ImageVector get() = Icons.Filled.Visibility
    /**
     * Both getters are read on every access, so a field that switches between them on a flag
     * simply reads the other property; nothing here holds the shown or hidden state.
     */
    val visibilityOff: ImageVector get() = Icons.Filled.VisibilityOff

    // Capitalised spellings: their JVM getters get another name, the Kotlin name is what callers use.
    val ArrowBack: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    /**
     * Without this annotation Block and block would both compile to a JVM getter named getBlock,
     * and the class would not build because of a platform declaration clash. The Icon suffix keeps
     * the JVM names apart while Kotlin callers still write AppIcons.Block. A new capitalised alias
     * for an existing lowercase name needs the same annotation with an unused getter name.
     */
    @get:JvmName("getBlockIcon")
    val Block: ImageVector get() = block
    @get:JvmName("getCloseIcon")
    val Close: ImageVector get() = close
    @get:JvmName("getContentCopyIcon")
    val ContentCopy: ImageVector get() = contentCopy
    @get:JvmName("getDeleteIcon")
    val Delete: ImageVector get() = delete
    @get:JvmName("getEditIcon")
    val Edit: ImageVector get() = edit
    @get:JvmName("getEventIcon")
    val Event: ImageVector get() = event
    @get:JvmName("getFaxIcon")
    val Fax: ImageVector get() = fax
    /**
     * Lock, LockOpen and MoreVert have no lowercase twin, so their getters cannot clash and carry
     * no JvmName; adding a lowercase lock would make one necessary here.
     */
    val Lock: ImageVector get() = Icons.Filled.Lock
    val LockOpen: ImageVector get() = Icons.Filled.LockOpen
    val MoreVert: ImageVector get() = Icons.Filled.MoreVert
    /**
     * The getter name follows the Kotlin name Pdf, not PictureAsPdf, the Material icon it ends at.
     */
    @get:JvmName("getPdfIcon")
    val Pdf: ImageVector get() = pdf
    @get:JvmName("getShareIcon")
    val Share: ImageVector get() = share
    /**
     * Smartphone and Warning, like ArrowBack, exist only in capitalised form and read Material
     * directly.
     */
    val Smartphone: ImageVector get() = Icons.Filled.Smartphone
    val Warning: ImageVector get() = Icons.Filled.Warning
}
