package com.obbelia.frittenfax.ui.theme

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * Die Symbole des Fax-Bereichs aus den Material-Symbolen; wo keins passt (Scannen, Datei), eine
 * schlichte Form. Die Aufrufer schreiben manche Namen groß, manche klein: beide gibt es.
 */
object FaxIcons {
    val attach: ImageVector get() = Icons.Filled.Add
    val send: ImageVector get() = Icons.AutoMirrored.Filled.Send
    @JvmField val Send: ImageVector = Icons.AutoMirrored.Filled.Send
    val phone: ImageVector get() = Icons.Filled.Phone
    val people: ImageVector get() = Icons.Filled.Person
    @JvmField val People: ImageVector = Icons.Filled.Person
    val mail: ImageVector get() = Icons.Filled.Email
    val close: ImageVector get() = Icons.Filled.Close
    val check: ImageVector get() = Icons.Filled.Check
    @JvmField val Check: ImageVector = Icons.Filled.Check
    val warning: ImageVector get() = Icons.Filled.Warning
    val settings: ImageVector get() = Icons.Filled.Settings
    val edit: ImageVector get() = Icons.Filled.Edit
    val clock: ImageVector get() = Icons.Filled.DateRange
    val Inbox: ImageVector get() = Icons.Filled.MailOutline
    val History: ImageVector get() = Icons.AutoMirrored.Filled.List
    val Dashboard: ImageVector get() = Icons.Filled.Home

    /** Ein Quadrat (Platzhalter). */
    val scan: ImageVector by lazy { shape("FaxScan", 4f, 4f, 20f, 20f) }

    /** Ein Blatt im Hochformat (Platzhalter). */
    val file: ImageVector by lazy { shape("FaxFile", 6f, 2f, 18f, 22f) }

    private fun shape(name: String, l: Float, t: Float, r: Float, b: Float) =
        ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(androidx.compose.ui.graphics.Color.Black)) {
            moveTo(l, t); lineTo(r, t); lineTo(r, b); lineTo(l, b); close()
        }.build()
}
