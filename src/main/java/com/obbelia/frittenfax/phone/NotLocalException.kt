package com.obbelia.frittenfax.phone

import java.io.IOException

/** The box address [host] resolves to nothing in the local network, so it is not contacted. */
class NotLocalException(val host: String) : IOException("not a local address: $host")
