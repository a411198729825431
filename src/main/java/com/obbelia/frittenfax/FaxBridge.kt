package com.obbelia.frittenfax

import android.content.Context

/**
 * The fax module's calls for the phone app around it. Of the fax module, nothing that talks to the
 * box over the local network or keeps a PC pairing is in the build yet; these calls grow with it.
 */
object FaxBridge {
    /** The local network permission was granted: the fax module's box connections may start. */
    fun onLocalNetworkAllowed(context: Context) {
    }

    /** The PC pairing is being removed: the fax module forgets the PC too. */
    suspend fun forgetPc(context: Context) {
    }
}
