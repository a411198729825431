package com.obbelia.frittenfax.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toFile
import com.obbelia.frittenfax.pc.PcSync
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Scan-an-PC: startet den Dokumentenscanner und legt das Ergebnis ueber
 * PcSync.sendToDraft als PC-Auftrag ab.
 */
@Composable
fun rememberPcScan(onDone: (Throwable?) -> Unit, onNotice: (String) -> Unit): PcScan {
    // Application context, so the remembered callback holds no activity.
    val context = LocalContext.current.applicationContext
    val scope = rememberCoroutineScope()
    // Laufende Scans melden sich immer beim aktuellen onDone.
    val currentOnDone by rememberUpdatedState(onDone)
    // Auftrag, zu dem der gerade laufende Scan gehoert.
    val pendingJob = remember { mutableStateOf<String?>(null) }
    val onResult = remember<(ScanResult) -> Unit>(scope, context) {
        { result: ScanResult ->
            val job = pendingJob.value
            // Clear the job before the coroutine starts, so a scan started meanwhile keeps its own
            // job and this result never reuses it.
            pendingJob.value = null
            scope.launch {
                try {
                    val bytes = withContext(Dispatchers.IO) {
                        // A null stream counts as failure and reaches onDone as an exception.
                        context.contentResolver.openInputStream(result.uri)?.use { it.readBytes() }
                            ?: error("leer")
                    }
                    // Dateiname aus dem Praefix des Scans.
                    PcSync.sendToDraft(context, listOf("${result.prefix}.pdf" to bytes), job)
                    currentOnDone(null)
                } catch (t: Exception) {
                    currentOnDone(t)
                } finally {
                    // Den von UNS erzeugten Scan nicht liegenlassen.
                    if (result.ownFile) {
                        withContext(NonCancellable + Dispatchers.IO) {
                            // toFile throws for non-file URIs; runCatching keeps that and a failed
                            // delete from escaping the finally block.
                            runCatching { result.uri.toFile().delete() }
                        }
                    }
                }
            }
        }
    }
    val scanner = rememberDocumentScanner(onResult, onNotice)
    // Merkt den Auftrag und startet den Scanner.
    return remember { PcScan { job -> pendingJob.value = job; scanner.start() } }
}

/** Starts a scan whose result goes to the PC, for the PC's scan [job] when there is one. */
fun interface PcScan {
    fun start(job: String?)
}
