/*
 * Wraps an optional proximity wake lock as a DisposableEffect result, so the lock is released when
 * the effect leaves composition.
 */
package com.obbelia.softstringsphone_pro.ui

import android.os.PowerManager

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** Disposable die Lock beim Loslassen sauber freigibt (Pflicht für DisposableEffect). */
class ProximityLockDisposable(
    private val scope: DisposableEffectScope,
    private val lock: PowerManager.WakeLock?,
) : DisposableEffectResult {
    override fun dispose() {
        // Releasing only a held lock avoids an error on an unheld one. The flag keeps the screen
        // off until the sensor is clear, and runCatching swallows failures.
        runCatching { if (lock != null && lock.isHeld) lock.release(PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY) }
    }
}
