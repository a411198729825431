package com.obbelia.frittenfax.mail

/** Newest forward record first. */
val forwardStateOrder = compareByDescending<Map.Entry<*, ForwardState>> { it.value.time }
