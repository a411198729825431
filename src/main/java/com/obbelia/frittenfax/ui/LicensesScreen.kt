/*
 * Shows an about screen with the app's name, version and notices, followed by a fixed list of
 * bundled third-party components, each with its name, licence and note. Tapping a row stores that
 * entry in the screen's `shown` state, which composes LicenseDialog. The dialog loads the entry's
 * licence text from the app assets off the main thread and shows it under the source line. Closing
 * the dialog clears `shown`, which removes it from the composition, while its other button tries
 * to open the source address in another app.
 */
package com.obbelia.frittenfax.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.frittenfax.R
import com.obbelia.frittenfax.vision.FaxVision
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** One third-party component: its name, licence and note (string ids), licence text asset and source. */
private data class Component(
    @StringRes val name: Int,
    @StringRes val license: Int,
    @StringRes val note: Int,
    val textAsset: String?,
    val url: String,
)

/**
 * The list is built once, when this top-level property is first initialised, and its order is the
 * display order. Several entries share one licence asset, and the final entry is added only if
 * FaxVision.usesMlKit is true at that moment, so the flag is read once and later changes are
 * ignored.
 */
private val COMPONENTS = buildList {
    add(Component(
        R.string.lic_spandsp, R.string.lic_lgpl, R.string.lic_spandsp_note,
        textAsset = "LGPL-2.1.txt", url = "https://app.example/drittquellen/",
    ))
    add(Component(
        R.string.lic_libtiff, R.string.lic_libtiff_license, R.string.lic_libtiff_note,
        textAsset = "libtiff.txt", url = "https://libtiff.gitlab.io/libtiff/",
    ))
    add(Component(
        R.string.lic_androidx, R.string.lic_apache, R.string.lic_androidx_note,
        textAsset = "Apache-2.0.txt", url = "https://developer.android.com/jetpack",
    ))
    add(Component(
        R.string.lic_smbj, R.string.lic_apache, R.string.lic_smbj_note,
        textAsset = "Apache-2.0.txt", url = "https://github.com/hierynomus/smbj",
    ))
    add(Component(
        R.string.lic_bouncy, R.string.lic_mit, R.string.lic_bouncy_note,
        textAsset = "BouncyCastle.txt", url = "https://www.bouncycastle.org/",
    ))
    add(Component(
        R.string.lic_pdfbox, R.string.lic_apache, R.string.lic_pdfbox_note,
        textAsset = "Apache-2.0.txt", url = "https://github.com/TomRoush/PdfBox-Android",
    ))
    add(Component(
        R.string.lic_llama, R.string.lic_mit, R.string.lic_llama_note,
        textAsset = "llama.cpp-MIT.txt", url = "https://github.com/ggml-org/llama.cpp",
    ))
    add(Component(
        R.string.lic_qwen, R.string.lic_apache, R.string.lic_qwen_note,
        textAsset = "Apache-2.0.txt", url = "https://huggingface.co/Qwen/Qwen2.5-1.5B-Instruct-GGUF",
    ))
    add(Component(
        R.string.lic_sherpa, R.string.lic_apache, R.string.lic_sherpa_note,
        textAsset = "Apache-2.0.txt", url = "https://github.com/k2-fsa/sherpa-onnx",
    ))
    add(Component(
        R.string.lic_onnxruntime, R.string.lic_mit, R.string.lic_onnxruntime_note,
        textAsset = "onnxruntime-MIT.txt", url = "https://github.com/microsoft/onnxruntime",
    ))
    add(Component(
        R.string.lic_silero, R.string.lic_mit, R.string.lic_silero_note,
        textAsset = "silero-vad-MIT.txt", url = "https://github.com/snakers4/silero-vad",
    ))
    add(Component(
        R.string.lic_nvidia_de, R.string.lic_cc_by, R.string.lic_nvidia_note,
        textAsset = "NVIDIA-CC-BY-4.0.txt",
        url = "https://huggingface.co/nvidia/stt_de_fastconformer_hybrid_large_pc",
    ))
    add(Component(
        R.string.lic_nvidia_multi, R.string.lic_cc_by, R.string.lic_nvidia_note,
        textAsset = "NVIDIA-CC-BY-4.0.txt",
        url = "https://huggingface.co/nvidia/parakeet-tdt-0.6b-v3",
    ))
    /**
     * A null textAsset makes the dialog show only the source line, since the loader then yields an
     * empty string.
     */
    add(Component(
        R.string.lic_voice_siwis, R.string.lic_cc_by, R.string.lic_voice_siwis_note,
        textAsset = null,
        url = "https://datashare.ed.ac.uk/handle/10283/2353",
    ))
    // ML Kit nur listen, wenn diese Variante es nutzt.
    if (FaxVision.usesMlKit) add(Component(
        R.string.lic_mlkit, R.string.lic_google_terms, R.string.lic_mlkit_note,
        textAsset = null,
        url = "https://developers.google.com/ml-kit/terms",
    ))
}

/**
 * Verzeichnis aller Drittquellen mit Lizenz und Hinweis. Die Lizenztexte liegen als
 * Assets unter licenses/ bei und sind offline lesbar.
 */
@Composable
fun LicensesScreen(onClose: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Computed once while this screen stays in the composition. A lookup failure and a null
    // versionName both become an empty string, so the version line then shows the format with
    // nothing filled in.
    val version = remember {
        runCatching {
            // The int-flags overload of getPackageInfo is deprecated on newer API levels, and this
            // keeps one call for all of them.
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        }.getOrNull().orEmpty()
    }
    // Null means no dialog, and any other value is the entry whose dialog is open. It is held with
    // remember and not saved state.
    var shown by remember { mutableStateOf<Component?>(null) }

    Column(modifier.fillMaxSize()) {
        ScreenTopBar(stringResource(R.string.about_title), onClose)
        // The header and all rows share one LazyColumn, so the header scrolls away together with
        // the list.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                Column(Modifier.padding(16.dp)) {
                    Text(
                        stringResource(R.string.fx_app_name),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    Text(
                        stringResource(R.string.about_version, version),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        stringResource(R.string.about_copyright),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        stringResource(R.string.about_lgpl_notice),
                        modifier = Modifier.padding(top = 12.dp),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                HorizontalDivider()
            }
            items(COMPONENTS) { c ->
                ListItem(
                    modifier = Modifier.clickable { shown = c },
                    headlineContent = { Text(stringResource(c.name)) },
                    overlineContent = { Text(stringResource(c.license)) },
                    supportingContent = { Text(stringResource(c.note)) },
                )
                HorizontalDivider()
            }
        }
    }

    // Composed after the list and outside its Column. Its onDismiss sets `shown` back to null,
    // which takes the dialog out of the composition.
    shown?.let { c ->
        LicenseDialog(c, context, onDismiss = { shown = null })
    }
}

/**
 * Shows one component's source line and its licence text, loaded asynchronously from assets. It
 * receives the screen's context and uses it both to read assets and to start the viewer activity.
 */
@Composable
private fun LicenseDialog(c: Component, context: Context, onDismiss: () -> Unit) {
    // Keyed on the component, so a different entry starts again at null instead of briefly showing
    // the previous entry's text.
    var text by remember(c) { mutableStateOf<String?>(null) }
    LaunchedEffect(c) {
        // Runs the asset read on the IO dispatcher, so file access never blocks the main thread. A
        // null asset name, a missing file or a read error all end as an empty string.
        text = withContext(Dispatchers.IO) {
            // Lizenztext aus assets/licenses/ lesen; fehlt er, bleibt der Text leer.
            c.textAsset?.let { asset ->
                runCatching {
                    // Asset names are resolved under the licenses/ folder. The use call closes the
                    // reader even if reading throws.
                    context.assets.open("licenses/$asset").bufferedReader().use { it.readText() }
                }.getOrNull().orEmpty()
            }.orEmpty()
        }
    }
    // The body is wrapped in a vertical scroll, so long licence texts stay readable inside the
    // dialog's bounded height.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(c.name)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(
                    stringResource(R.string.lic_source, c.url),
                    style = MaterialTheme.typography.bodySmall,
                )
                // This hides the text block in two cases: while loading, when the text is still
                // null, and when the loader produced an empty string.
                if (!text.isNullOrEmpty()) {
                    Text(
                        text.orEmpty(),
                        modifier = Modifier.padding(top = 12.dp),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss, content = `ComposableSingletons$LicensesScreenKt`.`lambda$_676694760`)
        },
        dismissButton = {
            TextButton(onClick = {
                runCatching {
                    // FLAG_ACTIVITY_NEW_TASK allows starting the activity even if this context is
                    // not an Activity. runCatching swallows failures, for example when no app can
                    // handle the address. This button does not call onDismiss, so the dialog stays
                    // open.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(c.url))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                }
            }, content = `ComposableSingletons$LicensesScreenKt`.`lambda$_1106353066`)
        },
    )
}
