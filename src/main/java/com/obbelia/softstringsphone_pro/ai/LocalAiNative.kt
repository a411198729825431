package com.obbelia.softstringsphone_pro.ai

/**
 * JNI bindings to the native "localai" library.
 *
 * The library is not loaded at class-init; [available] loads it lazily and
 * reports whether that succeeded.
 */
object LocalAiNative {

  /** True if the native library loaded on this device. Safe to call anywhere. */
  val available: Boolean by lazy { runCatching { System.loadLibrary("localai") }.isSuccess }

  /**
   * Set up the native backend, given the CPU backend libraries in [cpuLibs].
   * Returns a string result from the native side.
   */
  @JvmStatic
  external fun init(cpuLibs: Array<String>): String

  /** Load a GGUF model; returns a native handle. */
  @JvmStatic
  external fun load(path: String, nCtx: Int, nThreads: Int): Long

  /**
   * Releases the handle returned by load. Call it once per handle. Afterwards, pass that handle to
   * no other call here, since generate, prefill, cancel, loadState and saveState all take it.
   */
  @JvmStatic
  external fun free(handle: Long)

  /**
   * Generate up to [maxTokens] for [prompt], optionally constrained by
   * [grammar]; returns the continuation, or null.
   */
  @JvmStatic
  external fun generate(handle: Long, prompt: String, grammar: String, maxTokens: Int): String?

  /** Decode [prompt] into the context; true on success. */
  @JvmStatic
  external fun prefill(handle: Long, prompt: String): Boolean

  /** Abort an in-flight [generate]. */
  @JvmStatic
  external fun cancel(handle: Long)

  /** Restore a snapshot written by a previous [saveState] from [path]. */
  @JvmStatic
  external fun loadState(handle: Long, path: String): Int

  /** Snapshot the context to [path]; false if it couldn't be written. */
  @JvmStatic
  external fun saveState(handle: Long, path: String): Boolean
}
