package com.obbelia.frittenfax.fax

/** Wie gesendet wird: über die FRITZ!Box (CAPI) oder über eine eigene SIP-Leitung. */
enum class FaxTransport { CAPI, SIP }
