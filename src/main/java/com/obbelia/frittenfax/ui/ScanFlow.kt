/*
 * Runs document capture as a composable that returns a remembered DocumentScanner; setting its
 * choosing flag shows a mode sheet that leads to the vision engine's scanner, the camera or the
 * gallery. Camera and gallery images are loaded off the main thread into scanSource or a4Source,
 * and a non-null value shows the matching review dialog. Confirmed scan pages are saved as files
 * in pages, and another capture starts until the user stops; finish then merges them into one PDF.
 * Results and notices go out through the latest onResult and onNotice.
 */
package com.obbelia.frittenfax.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.vision.FaxVision
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Die komplette Scan-Flow an EINEM Ort: Quelle wählen (Auto-Scan / A4-Foto /
 * Galerie), die passende Nachbearbeitung (Multi-Seiten-Scan / A4-Dialog) und
 * am Ende das Ergebnis an den Aufrufer zurück. Kamera- und
 * Scanner-Zustand lebt hier beim Composable.
 */
@Composable
fun rememberDocumentScanner(onResult: (ScanResult) -> Unit, onNotice: (String) -> Unit): DocumentScanner {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Launcher callbacks and coroutines are created once, so they read these wrappers to call the
    // newest lambdas instead of those from the first composition.
    val currentOnResult by rememberUpdatedState(onResult)
    val currentOnNotice by rememberUpdatedState(onNotice)
    val scanner = remember { DocumentScanner() }
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the callbacks below.
    val unavailable = stringResource(R.string.send_scan_unavailable)
    val photoError = stringResource(R.string.photo_failed)
    val noCameraApp = stringResource(R.string.photo_no_camera)
    // Zwischenablage für das Kamerafoto im App-Cache
    val photoFile = remember { File(context.cacheDir, "foto/kamera.jpg") }
    // Non-null shows ScanPageDialog (scanSource) or A4PhotoDialog (a4Source); each is reset to
    // null before its result is processed so the dialog closes.
    var scanSource by remember { mutableStateOf<Bitmap?>(null) }
    var a4Source by remember { mutableStateOf<Bitmap?>(null) }
    val pages = remember { mutableStateListOf<File>() }
    // photoTarget picks which dialog gets the returned photo; fromGallery picks whether the next
    // scan page comes from the gallery or the camera.
    var photoTarget by remember { mutableStateOf(PhotoTarget.SCAN) }
    var fromGallery by remember { mutableStateOf(false) }

    /** Fertig → aus den gesammelten Seiten ein PDF bauen; die Seitendateien
     *  werden nach dem Zusammenbauen gelöscht. */
    fun finish() {
        // Snapshot and clear first, so a second call while the PDF is being written finds an empty
        // list; with no pages it returns without a notice or result, e.g. cancelling before the
        // first page.
        val files = pages.toList()
        pages.clear()
        if (files.isEmpty()) return
        scope.launch {
            val pdf = withContext(Dispatchers.IO) {
                val result = writeScanPdf(context, files)
                // Page files are deleted right after writing, whatever writeScanPdf returned.
                files.forEach { it.delete() }
                result
            }
            if (pdf == null) currentOnNotice(photoError)
            else currentOnResult(ScanResult(Uri.fromFile(pdf), "Scan", temporary = true))
        }
    }

    val scanLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        // abgebrochen = kein Fehler
        if (result.resultCode != Activity.RESULT_OK) return@rememberLauncherForActivityResult
        // If the engine is gone or scannedPdf yields null, the result is dropped silently.
        val pdf = FaxVision.engine?.scannedPdf(result.data) ?: return@rememberLauncherForActivityResult
        currentOnResult(ScanResult(pdf, "Scan", temporary = false))
    }

    val takePhotoLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (!saved) {
            // For the A4 target a cancelled shot just ends; only the multi-page scan calls finish.
            photoFile.delete()
            // Multi-Seiten-Scan: Kamera-Abbruch beendet den Vorgang,
            // fertige Seiten werden trotzdem zum PDF
            if (photoTarget == PhotoTarget.SCAN) finish()
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // The file is deleted once loaded, whether or not loadPhoto returned a bitmap.
                loadPhoto(photoFile, maxEdge = 2600).also { photoFile.delete() }
            }
            when {
                bitmap == null -> {
                    currentOnNotice(photoError)
                    // A load failure still turns any earlier pages into a PDF.
                    finish()
                }
                photoTarget == PhotoTarget.A4 -> a4Source = bitmap
                else -> scanSource = bitmap
            }
        }
    }

    val pickImageLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri == null) {
            // Abbruch beendet den Multi-Seiten-Vorgang; vorhandene Seiten
            // bleiben erhalten.
            finish()
            return@rememberLauncherForActivityResult
        }
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) { loadImage(context, uri) }
            if (bitmap == null) {
                currentOnNotice(photoError)
                finish()
            } else {
                scanSource = bitmap
            }
        }
    }

    /** Kamera starten — ohne Kamera-App Hinweis zeigen und abschließen */
    fun launchCamera() {
        // The "foto" subfolder may not exist yet; pdfUri turns the file into the URI the camera
        // app writes to.
        photoFile.parentFile?.mkdirs()
        try {
            takePhotoLauncher.launch(pdfUri(context, photoFile))
        } catch (e: ActivityNotFoundException) {
            currentOnNotice(noCameraApp)
            finish()
        }
    }

    fun takePhotoFor(target: PhotoTarget) {
        photoTarget = target
        // Cleared so the page loop continues with the camera, not the gallery.
        fromGallery = false
        launchCamera()
    }

    /** Auto-Scan über die Vision-Engine; ohne Engine Foto-Scan über die Kamera */
    fun startAuto() {
        val engine = FaxVision.engine
        if (engine == null) {
            takePhotoFor(PhotoTarget.SCAN)
            return
        }
        // Without an Activity behind the context nothing starts and no notice is shown.
        val activity = context.findActivity() ?: return
        // onStarted hands over the engine's IntentSender, which is wrapped into a request for
        // scanLauncher.
        engine.startScan(
            activity,
            onUnavailable = { currentOnNotice(unavailable) },
            onStarted = { scanLauncher.launch(IntentSenderRequest.Builder(it).build()) },
        )
    }

    fun startGallery() {
        // Set so later pages of this scan are also picked from the gallery.
        fromGallery = true
        pickImageLauncher.launch("image/*")
    }

    /** Aktion wählen: Auto-Scan, A4-Foto oder Galerie */
    if (scanner.choosing) {
        // Each option clears choosing first so the sheet leaves composition before the next step
        // starts.
        ScanModeSheet(
            onAutoScan = { ->
                scanner.choosing = false
                startAuto()
            },
            onCameraPhoto = { ->
                scanner.choosing = false
                takePhotoFor(PhotoTarget.A4)
            },
            onGallery = { -> scanner.choosing = false; startGallery() },
            onDismiss = { -> scanner.choosing = false },
        )
    }

    // Foto → Review mit Zusage → weitere Seite / Fertig
    scanSource?.let { source ->
        ScanPageDialog(
            source = source,
            pagesBefore = pages.size,
            onPage = { rotated, more ->
                scanSource = null
                scope.launch {
                    val file = withContext(Dispatchers.IO) { saveScanPage(context, rotated) }
                    // A failed save only shows a notice; the loop still continues as the user
                    // chose.
                    if (file == null) currentOnNotice(photoError) else pages.add(file)
                    // Example: two saved pages and more = false → finish builds a two-page PDF;
                    // more = true asks for page three from the same source.
                    when {
                        !more -> finish()
                        fromGallery -> startGallery() // auch bei Abbruch → finish()
                        else -> takePhotoFor(PhotoTarget.SCAN)
                    }
                }
            },
            onCancel = { -> scanSource = null; finish() },
        )
    }

    // A4-Foto → Zusage → A4-PDF → direkt als Ergebnis zurück
    a4Source?.let { source ->
        A4PhotoDialog(
            source = source,
            onConfirm = { corrected ->
                a4Source = null
                scope.launch {
                    // A single corrected photo becomes its own PDF without touching pages;
                    // onDismiss discards the bitmap without a result.
                    val pdf = withContext(Dispatchers.IO) { writeA4Pdf(context, corrected) }
                    if (pdf == null) currentOnNotice(photoError)
                    else currentOnResult(ScanResult(Uri.fromFile(pdf), "A4-Foto", temporary = true))
                }
            },
            onDismiss = { -> a4Source = null },
        )
    }

    // The same remembered instance is returned each recomposition, so its choosing flag persists.
    return scanner
}

/** Sucht die Activity hinter einem (ggf. gewrappten) Kontext */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
