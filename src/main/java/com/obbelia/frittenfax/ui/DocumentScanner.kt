package com.obbelia.frittenfax.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Holds whether a document scan has been started. */
class DocumentScanner internal constructor() {
    /**
     * Starts false; start() sets it to true.
     */
    internal var choosing by mutableStateOf(false)

    /**
     * Calling this again while already true changes nothing.
     */
    fun start() {
        choosing = true
    }
}
