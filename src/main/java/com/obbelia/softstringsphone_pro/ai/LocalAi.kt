package com.obbelia.softstringsphone_pro.ai

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The on-device model ([LocalAiModel]) in the app's private "ai" folder, one per app. */
class LocalAi private constructor(context: Context) {
    private val file = File(File(context.filesDir, "ai"), LocalAiModel.FILE)
    private val _status = MutableStateFlow(onDisk())
    val status: StateFlow<AiStatus> = _status.asStateFlow()

    private fun onDisk(): AiStatus =
        if (file.length() == LocalAiModel.SIZE) AiStatus.Installed else AiStatus.NotInstalled

    /** Stops a running download; what was loaded so far is dropped. */
    fun cancelDownload() {
        if (_status.value !is AiStatus.Downloading) return
        File(file.path + ".part").delete()
        _status.value = onDisk()
    }

    /** Removes the model from the device. */
    fun delete() {
        file.delete()
        File(file.path + ".part").delete()
        _status.value = onDisk()
    }

    companion object {
        @Volatile private var instance: LocalAi? = null

        fun get(context: Context): LocalAi =
            instance ?: synchronized(this) {
                instance ?: LocalAi(context.applicationContext).also { instance = it }
            }
    }
}
