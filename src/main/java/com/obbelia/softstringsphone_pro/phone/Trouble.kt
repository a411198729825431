package com.obbelia.softstringsphone_pro.phone

/** What blocks calls right now (see [Reachability]). */
enum class Trouble { LOGIN, NO_SERVER, TLS }
