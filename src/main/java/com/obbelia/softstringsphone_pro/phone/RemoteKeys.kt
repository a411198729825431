package com.obbelia.softstringsphone_pro.phone

import kotlinx.coroutines.flow.MutableSharedFlow

/** The keys the other side presses during a call (RTP telephone-event, SIP INFO or the box's DTMF). */
class RemoteKeys {
    val pressed = MutableSharedFlow<Char>(extraBufferCapacity = 16)
}
