package com.obbelia.softstringsphone_pro.fritzbox

import java.io.IOException

/** A SOAP fault from the box: the UPnP error code (401 no rights, 606 action not authorized, …)
 *  and its description. */
class Tr064Fault(val code: Int, val description: String) :
    IOException("TR-064 fault $code: $description")
