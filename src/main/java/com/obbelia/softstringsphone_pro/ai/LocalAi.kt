package com.obbelia.softstringsphone_pro.ai

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.obbelia.softstringsphone_pro.assist.PackFormat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The on-device model ([LocalAiModel]) in the app's private "ai" folder, one per app: download (resumed
 * where a part is left, Wi-Fi only when asked), checksum, load into [LocalAiNative] and answers. Where the
 * model comes from (URL, SHA-256, size) is a setting in the preferences file "local_ai", by default
 * [LocalAiModel]'s.
 */
class LocalAi private constructor(private val context: Context) {
    private val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    private val file = File(File(context.filesDir, "ai"), LocalAiModel.FILE)
    private val part = File(file.path + ".part")
    private val url get() = prefs.getString(KEY_URL, null) ?: LocalAiModel.URL
    private val sha256 get() = prefs.getString(KEY_SHA256, null) ?: LocalAiModel.SHA256
    private val size get() = prefs.getLong(KEY_SIZE, LocalAiModel.SIZE)
    private val _status = MutableStateFlow(if (LocalAiNative.available) onDisk() else AiStatus.Unsupported)
    val status: StateFlow<AiStatus> = _status.asStateFlow()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var work: Job? = null
    private val engine = Mutex()
    private var handle = 0L
    private val paused = MutableStateFlow(false)

    private fun onDisk(): AiStatus =
        if (file.length() == size) AiStatus.Installed else AiStatus.NotInstalled

    /** Downloads, verifies and loads the model; [wifiOnly] waits for Wi-Fi before and while it loads. */
    fun download(wifiOnly: Boolean) {
        val now = _status.value
        if (now != AiStatus.NotInstalled && now !is AiStatus.Failed) return
        _status.value = AiStatus.Downloading(part.length(), size)
        work = scope.launch {
            _status.value = try {
                fetch(wifiOnly)
                _status.value = AiStatus.Verifying
                if (!PackFormat.sha256Hex(part).equals(sha256, ignoreCase = true)) {
                    part.delete()
                    AiStatus.Failed(AiStatus.Reason.CHECKSUM)
                } else {
                    if (!part.renameTo(file)) throw IOException("rename")
                    load()
                }
            } catch (e: IOException) {
                AiStatus.Failed(if (e is NoSpace) AiStatus.Reason.SPACE else AiStatus.Reason.DOWNLOAD)
            }
        }
    }

    private class NoSpace : IOException()

    private suspend fun fetch(wifiOnly: Boolean) {
        file.parentFile!!.mkdirs()
        while (true) {
            while (wifiOnly && !onWifi()) {
                _status.value = AiStatus.Downloading(part.length(), size, waiting = true)
                delay(WIFI_POLL_MS)
            }
            var have = part.length()
            if (have > size) { part.delete(); have = 0 }
            if (have == size) return
            if (part.parentFile!!.usableSpace < size - have) throw NoSpace()
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            if (have > 0) connection.setRequestProperty("Range", "bytes=$have-")
            try {
                val append = when (connection.responseCode) {
                    HttpURLConnection.HTTP_PARTIAL -> have > 0
                    HttpURLConnection.HTTP_OK -> false
                    else -> throw IOException("HTTP ${connection.responseCode}")
                }
                var done = if (append) have else 0
                connection.inputStream.use { input ->
                    FileOutputStream(part, append).use { output ->
                        val buffer = ByteArray(64 * 1024)
                        var shown = 0L
                        while (true) {
                            currentCoroutineContext().ensureActive()
                            // Wi-Fi lost: the part stays and the download goes on once it is back.
                            if (wifiOnly && !onWifi()) break
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            if (done - shown >= PROGRESS_STEP || done == size) {
                                _status.value = AiStatus.Downloading(done, size)
                                shown = done
                            }
                        }
                    }
                }
                if (part.length() == size) return
                if (!wifiOnly || onWifi()) throw IOException("short download")
            } finally {
                connection.disconnect()
            }
        }
    }

    private fun onWifi(): Boolean {
        val cm = context.getSystemService(ConnectivityManager::class.java) ?: return false
        return cm.getNetworkCapabilities(cm.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    /** Loads the model into the native engine; Ready, or Failed(LOAD). */
    private suspend fun load(): AiStatus = engine.withLock {
        _status.value = AiStatus.Loading
        if (handle == 0L) {
            handle = runCatching {
                check(initialized.isNotEmpty())
                LocalAiNative.load(file.path, CONTEXT, Runtime.getRuntime().availableProcessors().coerceIn(1, 4))
            }.getOrDefault(0L)
        }
        if (handle != 0L) AiStatus.Ready else AiStatus.Failed(AiStatus.Reason.LOAD)
    }

    /** Frees the engine and loads the model again (after a load failure). */
    fun restart() {
        if (!file.isFile) return
        work = scope.launch {
            engine.withLock {
                if (handle != 0L) LocalAiNative.free(handle)
                handle = 0L
            }
            _status.value = load()
        }
    }

    /** Stops a running download; what was loaded so far is dropped. */
    fun cancelDownload() {
        if (_status.value !is AiStatus.Downloading) return
        val download = work?.apply { cancel() }
        // Once the download has stopped, so that no progress of it shows after.
        scope.launch {
            download?.join()
            part.delete()
            _status.value = onDisk()
        }
    }

    /** Removes the model from the device. */
    fun delete() {
        val running = work?.apply { cancel() }
        // Once the running job has stopped, so that no status of it shows after.
        scope.launch {
            running?.join()
            engine.withLock {
                if (handle != 0L) LocalAiNative.free(handle)
                handle = 0L
            }
            file.delete()
            part.delete()
            _status.value = if (LocalAiNative.available) onDisk() else AiStatus.Unsupported
        }
    }

    /** While [paused] (the microphone listens), no answer is generated. */
    fun pause(paused: Boolean) {
        this.paused.value = paused
    }

    /** Aborts the answer being generated. */
    fun cancel() {
        val h = handle
        if (h != 0L) LocalAiNative.cancel(h)
    }

    /**
     * The model's answer to [question], loading the model first where it is on the device; [grammar]
     * (GBNF) constrains its form. Null without a model, or when cancelled.
     */
    suspend fun ask(question: String, grammar: String = "", maxTokens: Int = 256): String? = withContext(Dispatchers.IO) {
        when (_status.value) {
            AiStatus.Ready -> Unit
            AiStatus.Installed, AiStatus.Failed(AiStatus.Reason.LOAD) -> _status.value = load()
            else -> return@withContext null
        }
        paused.first { !it }
        engine.withLock {
            if (handle == 0L) null
            else LocalAiNative.generate(handle, prompt(question), grammar, maxTokens)?.trim()
        }
    }

    private fun prompt(question: String) =
        "<|im_start|>system\n$SYSTEM<|im_end|>\n<|im_start|>user\n$question<|im_end|>\n<|im_start|>assistant\n"

    companion object {
        /** The settings: where the model is downloaded from, its SHA-256 and size. */
        const val PREFS = "local_ai"
        const val KEY_URL = "model_url"
        const val KEY_SHA256 = "model_sha256"
        const val KEY_SIZE = "model_size"
        private const val CONTEXT = 2048
        private const val WIFI_POLL_MS = 3000L
        private const val PROGRESS_STEP = 256L * 1024
        private const val SYSTEM = "Du bist der Assistent einer Telefon- und Fax-App. Antworte kurz und in der Sprache der Frage."

        private val initialized by lazy { LocalAiNative.init(emptyArray()) }

        @Volatile private var instance: LocalAi? = null

        /** The app's model; a new application (as each test host makes) gets its own. */
        fun get(context: Context): LocalAi = synchronized(this) {
            instance?.takeIf { it.context === context.applicationContext }
                ?: LocalAi(context.applicationContext).also { instance = it }
        }
    }
}
