package com.obbelia.softstringsphone_pro.phone

/** How calls go out: through the FRITZ!Box (CAPI), over a SIP account, or the demo without a box. */
enum class PhoneRoute { BOX, SIP, DEMO }
