package com.obbelia.frittenfax.ui

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R

/** Wohin das nächste Kamerafoto geht: in den Seiten-Scan oder in den A4-Foto-Dialog. */
enum class PhotoTarget { SCAN, A4 }

/** Ein fertiger Scan als PDF; [ownFile]: die Datei hat der Scan selbst angelegt und wird danach gelöscht. */
class ScanResult(val uri: Uri, val prefix: String, temporary: Boolean) {
    val ownFile: Boolean = temporary
}

/** Startet den Scan über den gemerkten Scanner (Auswahl der Quelle). */
fun startScan(scanner: DocumentScanner) = scanner.start()

/** Die Wahl der Quelle: Auto-Scan, A4-Foto oder ein Bild aus der Galerie. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScanModeSheet(onAutoScan: () -> Unit, onCameraPhoto: () -> Unit, onGallery: () -> Unit, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(bottom = 24.dp)) {
            SubTitle(stringResource(R.string.scan_mode), Modifier.padding(horizontal = 16.dp))
            ScanModeRow(stringResource(R.string.scan_mode_auto), stringResource(R.string.scan_mode_auto_text), onAutoScan)
            ScanModeRow(stringResource(R.string.scan_mode_a4), stringResource(R.string.scan_mode_a4_text), onCameraPhoto)
            ScanModeRow(stringResource(R.string.scan_mode_gallery), stringResource(R.string.scan_mode_gallery_text), onGallery)
        }
    }
}

@Composable
private fun ScanModeRow(title: String, text: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(title)
        HintText(text)
    }
}
