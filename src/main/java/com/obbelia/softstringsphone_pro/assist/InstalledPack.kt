package com.obbelia.softstringsphone_pro.assist

import java.io.File

/** A speech pack on the device: its files in [dir], the model files by role, its languages
 *  ("*" for all) and its size. */
data class InstalledPack(
    val id: String,
    val version: String,
    val engine: String,
    val languages: List<String>,
    val dir: File,
    val model: Map<String, File>,
    val hotwordsScore: Float,
    val totalBytes: Long,
)
