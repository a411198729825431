package com.obbelia.softstringsphone_pro.api

import com.obbelia.softstringsphone_pro.phone.PhoneUiState

/** An in-call feature registered in [CallFeatures]; it hears each call's start, changes and end. */
interface CallFeature {
    val name: String

    fun onCallStarted(session: CallSession) {}

    fun onStateChanged(session: CallSession, state: PhoneUiState) {}

    fun onCallEnded(session: CallSession, state: PhoneUiState) {}
}
