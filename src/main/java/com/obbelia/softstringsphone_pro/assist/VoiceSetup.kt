package com.obbelia.softstringsphone_pro.assist

import android.app.Activity
import androidx.activity.ComponentDialog
import androidx.compose.ui.platform.ComposeView
import com.obbelia.softstringsphone_pro.ui.VoiceSetupContent
import com.obbelia.softstringsphone_pro.ui.theme.SoftphoneTheme

/**
 * Setting up speech input for the language [tag] in a dialog over [activity]: the phone's speech
 * recogniser or an offline speech pack ([com.obbelia.softstringsphone_pro.ui.VoiceSetupContent]).
 * [onDone] runs when the dialog closes.
 */
object VoiceSetup {
    fun show(activity: Activity, tag: String, onDone: (() -> Unit)? = null) {
        val dialog = ComponentDialog(activity)
        dialog.setContentView(ComposeView(activity).apply {
            setContent { SoftphoneTheme { VoiceSetupContent(tag) { dialog.dismiss() } } }
        })
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent) // the content draws its own rounded card
        dialog.setOnDismissListener { onDone?.invoke() }
        dialog.show()
    }
}
