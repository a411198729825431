/*
 * Tests a CAPI connection to a host on one controller and returns a CapiProbeResult holding a
 * string resource and its format arguments. A CapiClient is opened and listenNothing is called on
 * the chosen controller; a zero result means success. Otherwise every other controller from 1 to
 * MAX_CONTROLLER is tried with 1500 ms, and a working one is suggested. CapiException info codes
 * select specific messages, and the client is always closed in finally.
 */
package com.obbelia.frittenfax.capi

import com.obbelia.frittenfax.R

/** Connectivity prerequisite check for the CAPI connection. */
object CapiProbe {

    private const val MAX_CONTROLLER = 8

    /** Prefers controller 5, otherwise the first usable one. */
    fun suggestController(usable: List<Int>): Int? =
        if (5 in usable) 5 else usable.firstOrNull()

    fun run(host: String, controller: Int = 5): CapiProbeResult {
        val client = CapiClient(host)
        try {
            client.open()
            val applId = client.applId
            val info = client.listenNothing(controller)
            if (info == 0) {
                return CapiProbeResult(true, R.string.capi_probe_ok, listOf(applId, controller))
            }
            // A different controller may still control the box; tell the
            // user which one.
            val alternatives = (1..MAX_CONTROLLER).filter { it != controller }.filter { ctrl ->
                runCatching { client.listenNothing(ctrl, 1500) == 0 }
                    .getOrDefault(false)
            }
            val suggested = suggestController(alternatives)
            return if (suggested != null) {
                CapiProbeResult(
                    false, R.string.capi_probe_controller,
                    listOf(controller, info, suggested), suggestedController = suggested,
                )
            } else {
                CapiProbeResult(
                    false, R.string.capi_probe_controller,
                    listOf(controller, info),
                )
            }
        } catch (e: CapiException) {
            // 0x1007 and 0x1104 share the no-answer message; unlisted codes pass the raw info
            // value to the rejected message.
            return when (e.info) {
                0x100B -> CapiProbeResult(false, R.string.capi_probe_no_connection, listOf(host, CapiClient.PORT))
                0x1007 -> CapiProbeResult(false, R.string.capi_probe_no_answer)
                0x1104 -> CapiProbeResult(false, R.string.capi_probe_no_answer)
                0x10F0 -> CapiProbeResult(false, R.string.box_unreachable, listOf(host))
                else -> CapiProbeResult(false, R.string.capi_probe_rejected, listOf(e.info))
            }
        } finally {
            // Runs after the early returns and the caught exceptions as well.
            client.close()
        }
    }
}
