package com.obbelia.begleiter

/**
 * A scan job the PC shows as a QR code (`begleiter://scan?pc=ID&j=JOB&e=EXPIRY`): the phone scans a
 * document and hands it to the PC under [job].
 */
class ScanJob(val pcId: String, val job: String, private val expiresAt: Long) {
    val expired: Boolean get() = expiresAt * 1000 < System.currentTimeMillis()

    companion object {
        private const val PREFIX = "begleiter://scan?"

        fun isScanJob(text: String): Boolean = text.trim().startsWith(PREFIX)

        fun parse(text: String): ScanJob? {
            if (!isScanJob(text)) return null
            val q = query(text.trim().removePrefix(PREFIX))
            val pc = q["pc"] ?: return null
            val job = q["j"]?.takeIf { it.isNotBlank() } ?: return null
            return ScanJob(pc, job, q["e"]?.toLongOrNull() ?: return null)
        }
    }
}
