package com.obbelia.softstringsphone_pro.phone

import com.obbelia.frittenfax.capi.CapiClient
import com.obbelia.frittenfax.capi.CapiMessage

/** An inbound call: the CAPI client it arrived on and its indication message. */
class CapiInbound(
    val client: CapiClient,
    val indication: CapiMessage,
)
