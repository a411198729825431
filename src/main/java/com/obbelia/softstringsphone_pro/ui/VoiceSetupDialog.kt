package com.obbelia.softstringsphone_pro.ui

import android.text.format.Formatter
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.assist.PackException
import com.obbelia.softstringsphone_pro.assist.PackInstaller
import com.obbelia.softstringsphone_pro.assist.Reason
import com.obbelia.softstringsphone_pro.assist.SpeechPack
import com.obbelia.softstringsphone_pro.assist.VoiceCommand
import com.obbelia.softstringsphone_pro.assist.VoiceSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Setting up speech input for [tag]: the phone's speech recogniser (online, with the user's consent) or an
 * offline speech pack, downloaded with its progress (a broken-off download goes on where it stopped),
 * checked and installed, or deleted. [onClose] ends the setup.
 */
@Composable
fun VoiceSetupContent(tag: String, onClose: () -> Unit) {
    val context = LocalContext.current
    val app = context.applicationContext
    val settings = remember { VoiceSettings.of(app) }
    val scope = rememberCoroutineScope()
    val language = tag.substringBefore('-')
    var online by remember { mutableStateOf(settings.onlineEnabled) }
    var wifiOnly by remember { mutableStateOf(settings.wifiOnly) }
    var pack by remember { mutableStateOf(VoiceCommand.offlinePack(app, tag)) }
    var progress by remember { mutableStateOf<Pair<Long, Long>?>(null) }
    var failed by remember { mutableStateOf<Reason?>(null) }
    var installer by remember { mutableStateOf<PackInstaller?>(null) }
    DisposableEffect(Unit) {
        val sub = SpeechPack.addListener { pack = VoiceCommand.offlinePack(app, tag) }
        onDispose {
            sub.close()
            installer?.cancelled = true
        }
    }

    fun choose(useOnline: Boolean) {
        online = useOnline
        if (useOnline) settings.giveOnlineConsent() else settings.revokeOnline()
        settings.packEnabled = !useOnline
        pack = VoiceCommand.offlinePack(app, tag)
    }

    fun download() {
        val job = SpeechPack.installer(app)
        installer = job
        failed = null
        progress = 0L to 0L
        scope.launch {
            failed = withContext(Dispatchers.IO) {
                try {
                    val info = SpeechPack.available(app, language) ?: throw PackException(Reason.SERVER, language)
                    SpeechPack.install(app, info, job) { done, total -> scope.launch { progress = done to total } }
                    null
                } catch (e: PackException) {
                    e.reason
                } catch (e: java.io.IOException) {
                    Reason.IO
                }
            }
            progress = null
            installer = null
            if (failed == Reason.CANCELLED) failed = null
        }
    }

    Surface(shape = MaterialTheme.shapes.extraLarge, tonalElevation = 6.dp) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            HeaderTitle(stringResource(R.string.assist_voice_setup))
            HintText(stringResource(R.string.settings_voice_sub))
            Row(Modifier.fillMaxWidth().clickable { choose(true) }, verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = online, onClick = null)
                Text(stringResource(R.string.ai_caption_engine_system), Modifier.padding(start = 8.dp))
            }
            Row(Modifier.fillMaxWidth().clickable { choose(false) }, verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = !online, onClick = null)
                Text(stringResource(R.string.ai_caption_engine_pack), Modifier.padding(start = 8.dp))
            }
            if (online) HintText(stringResource(R.string.assist_voice_online))
            if (!online) {
                val installed = pack
                val loading = progress
                when {
                    loading != null -> {
                        Text(stringResource(R.string.ai_downloading,
                            Formatter.formatShortFileSize(context, loading.first),
                            Formatter.formatShortFileSize(context, loading.second)))
                        LinearProgressIndicator(
                            progress = { if (loading.second > 0) loading.first.toFloat() / loading.second else 0f },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        OutlinedButton(onClick = { installer?.cancelled = true }) { Text(stringResource(R.string.cancel)) }
                    }
                    installed != null -> {
                        Text(stringResource(R.string.ai_recognizer_pack,
                            Formatter.formatShortFileSize(context, installed.totalBytes)))
                        TextButton(onClick = { SpeechPack.delete(app, installed.id) }) { Text(stringResource(R.string.data_delete)) }
                    }
                    else -> {
                        failed?.let {
                            Text(stringResource(when (it) {
                                Reason.NO_SPACE -> R.string.ai_failed_space
                                Reason.CHECKSUM -> R.string.ai_failed_checksum
                                Reason.NO_WIFI, Reason.OFFLINE -> R.string.ai_waiting
                                else -> R.string.ai_failed_download
                            }), color = MaterialTheme.colorScheme.error)
                        }
                        Row(Modifier.fillMaxWidth().clickable {
                            wifiOnly = !wifiOnly
                            settings.wifiOnly = wifiOnly
                        }, verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(checked = wifiOnly, onCheckedChange = null)
                            Text(stringResource(R.string.ai_wifi_only), Modifier.padding(start = 8.dp))
                        }
                        Button(onClick = ::download) { Text(stringResource(R.string.ai_caption_pack_load)) }
                    }
                }
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onClose) { Text(stringResource(R.string.ok)) }
            }
        }
    }
}
