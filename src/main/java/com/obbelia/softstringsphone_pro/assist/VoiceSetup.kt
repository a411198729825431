package com.obbelia.softstringsphone_pro.assist

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.obbelia.softstringsphone_pro.security.AppLock

/**
 * Setting up speech input: the device's voice input settings, where the recognition service and
 * its offline language ([tag]) are chosen and downloaded. [onDone] runs when the user is back.
 */
object VoiceSetup {
    fun show(activity: Activity, tag: String, onDone: (() -> Unit)? = null) {
        val voice = Intent(Settings.ACTION_VOICE_INPUT_SETTINGS)
        AppLock.expectReturn()
        val started = runCatching { activity.startActivity(voice) }.isSuccess ||
            runCatching { activity.startActivity(Intent(Settings.ACTION_SETTINGS)) }.isSuccess
        if (!started || onDone == null) return
        val owner = activity as? LifecycleOwner ?: return
        // The settings screen covers the activity; its next resume is the user's return.
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            private var left = false
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) left = true
                if (event == Lifecycle.Event.ON_RESUME && left) {
                    source.lifecycle.removeObserver(this)
                    onDone()
                }
            }
        })
    }
}
