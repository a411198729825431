package com.obbelia.frittenfax.data

/**
 * Prozessweiter Cache des zuletzt bekannten Box-Status.
 */
object BoxStatusStore {
    /** Ab diesem Alter gilt ein Ergebnis als veraltet. */
    const val MAX_AGE_MS = 10 * 60 * 1000L

    /**
     * Volatile, so a status written on one thread is seen by readers on other threads.
     */
    @Volatile var last: BoxStatus = BoxStatus.Unchecked

    /** true, wenn ein neuer Test fällig ist; false, wenn das gecachte Ergebnis reicht. */
    fun needsCheck(now: Long): Boolean = when (val s = last) {
        BoxStatus.Unchecked -> true
        // A test is already running, so no second one is started.
        BoxStatus.Checking -> false
        is BoxStatus.Connected -> now - s.checkedAt > MAX_AGE_MS
        is BoxStatus.Unreachable -> now - s.checkedAt > MAX_AGE_MS
    }

    /** Setzt den Status auf ungeprüft zurück. */
    fun clear() {
        last = BoxStatus.Unchecked
    }
}
