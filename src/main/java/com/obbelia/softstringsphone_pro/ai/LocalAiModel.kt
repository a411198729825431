package com.obbelia.softstringsphone_pro.ai

/**
 * The default on-device model: a GGUF file with its download URL, expected
 * SHA-256 and size (for the download-size disclaimer).
 */
object LocalAiModel {
  /**
   * Display name for this model; the code here uses it nowhere else.
   */
  const val NAME = "Qwen2.5-1.5B-Instruct (Q4_K_M)"
  const val FILE = "qwen2.5-1.5b-instruct-q4_k_m.gguf"
  /**
   * 1_117_320_736 bytes is about 1.04 GiB, the figure the download-size disclaimer uses.
   */
  const val SIZE = 1_117_320_736L // bytes
  const val URL =
    "https://huggingface.co/Qwen/Qwen2.5-1.5B-Instruct-GGUF/resolve/main/qwen2.5-1.5b-instruct-q4_k_m.gguf"
  const val SHA256 = "6a1a2eb6d15622bf3c96857206351ba97e1af16c30d7a74ee38970e434e9407e"
  const val LICENSE = "Apache-2.0"
}
