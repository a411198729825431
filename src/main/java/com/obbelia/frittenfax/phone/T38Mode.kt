package com.obbelia.frittenfax.phone

/** Whether a fax call may switch to T.38: never, when the other side asks, or asked for by us. */
enum class T38Mode { OFF, ACCEPT, REQUEST }
