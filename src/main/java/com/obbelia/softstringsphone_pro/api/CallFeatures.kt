package com.obbelia.softstringsphone_pro.api

import android.util.Log
import com.obbelia.softstringsphone_pro.phone.PhoneUiState
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Registry of in-call features.
 *
 * Every callback is isolated — a throwing feature is logged and skipped,
 * and does not stop the other features from being called.
 */
object CallFeatures {
  private const val TAG = "CallFeatures"
  /**
   * Copy-on-write, so a dispatch loop reads a fixed snapshot. Features may register or unregister
   * from any thread, even inside a callback, without breaking the loop in progress.
   */
  private val features = CopyOnWriteArrayList<CallFeature>()

  /** Register a feature. Duplicate names are ignored (first wins). */
  fun register(feature: CallFeature) {
    // Names are matched only, so a different instance with an existing name is dropped.
    if (features.any { it.name == feature.name }) return
    features += feature
  }

  /** Remove a feature by name (no-op if absent). */
  fun unregister(name: String) { features.removeAll { it.name == name } }

  /** Snapshot of the registered features (registration order). */
  val registered: List<CallFeature> get() = features.toList()

  // ---- Dispatch (called by the phone layer) -----------------------------

  fun started(session: CallSession) {
    each { it.onCallStarted(session) }
  }

  fun changed(session: CallSession, state: PhoneUiState) {
    each { it.onStateChanged(session, state) }
  }

  fun ended(session: CallSession, state: PhoneUiState) {
    each { it.onCallEnded(session, state) }
  }

  private inline fun each(action: (CallFeature) -> Unit) {
    for (f in features) {
      // Only Exception is caught, so an Error still ends the loop. The log holds the class name,
      // not the message.
      try { action(f) } catch (e: Exception) { Log.w(TAG, "${f.name}: ${e.javaClass.simpleName}") }
    }
  }
}
