package com.obbelia.softstringsphone_pro.ai

/** Where the on-device model ([LocalAiModel]) stands. */
sealed class AiStatus {
    /** The device can't run the model. */
    object Unsupported : AiStatus()
    object NotInstalled : AiStatus()
    /** [waiting]: for Wi-Fi, before the download (Wi-Fi only) goes on. */
    data class Downloading(val done: Long, val total: Long, val waiting: Boolean = false) : AiStatus()
    /** Downloaded; the checksum is being verified. */
    object Verifying : AiStatus()
    /** On the device, not loaded. */
    object Installed : AiStatus()
    object Loading : AiStatus()
    /** Loaded and answering. */
    object Ready : AiStatus()
    data class Failed(val reason: Reason) : AiStatus()

    enum class Reason { DOWNLOAD, CHECKSUM, SPACE, LOAD }
}
