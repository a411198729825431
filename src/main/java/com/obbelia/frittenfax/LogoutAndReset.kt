package com.obbelia.frittenfax

import android.content.Context

import androidx.compose.runtime.MutableState

import com.obbelia.frittenfax.data.Session
import com.obbelia.frittenfax.fritzbox.FaxFile
import com.obbelia.frittenfax.fritzbox.FritzCredentials
import com.obbelia.frittenfax.send.SendDraft
import com.obbelia.frittenfax.ui.SendStart
import com.obbelia.frittenfax.widget.FaxWidget
import com.obbelia.frittenfax.widget.Shortcuts

/**
 * End the session, clear what belongs to the previous box user from this phone
 * and return to the home screen.
 */
internal suspend fun logoutAndReset(
    context: Context,
    draft: SendDraft,
    openFax: MutableState<FaxFile?>,
    screen: MutableState<Screen>,
    prefillStart: MutableState<SendStart>,
    credentials: MutableState<FritzCredentials?>,
) {
    // Session ends first; if logout throws, the shortcuts, widget and draft are kept and no UI
    // state is reset.
    Session.logout(context)
    Shortcuts.removeAll(context) // desktop links to the faxes disappear
    FaxWidget.clear(context) // widget too
    draft.reset(context)
    // UI state is reset only after every cleanup call above has returned, so nothing is left half
    // cleared.
    openFax.value = null
    screen.value = Screen.HOME
    prefillStart.value = SendStart.NONE
    credentials.value = null
}
