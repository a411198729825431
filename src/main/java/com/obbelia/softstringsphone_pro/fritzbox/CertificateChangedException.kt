package com.obbelia.softstringsphone_pro.fritzbox

import com.obbelia.softstringsphone_pro.R
import com.obbelia.softstringsphone_pro.data.UserTextException

/** The box presents another TLS certificate than the one pinned at the first login. */
class CertificateChangedException(cause: Throwable) :
    UserTextException(R.string.box_cert_changed, message = "TR-064 certificate changed", cause = cause)
