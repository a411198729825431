/*
 * Binds Kotlin calls to the native library, which is loaded once when the object is first
 * initialized. Two call families follow one pattern: a create call returns a Long handle, and that
 * family's data, status, remote ident, log, terminate and close calls take that handle. The engine
 * family exchanges audio as bytes or 16-bit PCM, and the t38 family exchanges IFP packets and has
 * a tick call that takes a sample count. The public create wrappers convert ident and header text
 * with FaxText before calling the private native create. The TIFF helpers, loopback, lastLog and
 * completionText take no handle.
 */
package com.obbelia.frittenfax.fax

/**
 * JNI-Brücke zur nativen Fax-Maschine (libfrittenfaxfax).
 */
object NativeFax {

    /**
     * The const vals below are inlined at compile time, so reading them does not trigger this
     * load, but any function call does.
     */
    init { System.loadLibrary("frittenfaxfax") }

    // engine_*
    fun engineCreate(sending: Boolean, file: String, ident: String,
                     header: String, ecm: Boolean, modems: Int): Long =
        engineCreateBytes(sending, file, FaxText.kennung(ident), FaxText.kopfzeile(header), ecm, modems)
    /**
     * The rx calls take an offset and len, so a slice of a larger buffer can be passed without
     * copying it first.
     */
    external fun engineRx(handle: Long, data: ByteArray, offset: Int, len: Int)
    external fun engineTx(handle: Long, out: ByteArray): Int
    external fun engineRxPcm(handle: Long, data: ShortArray, offset: Int, len: Int)
    external fun engineTxPcm(handle: Long, out: ShortArray): Int
    /** Kennung und Kopfzeile gehen als aufbereitete Bytes an die native Seite. */
    private external fun engineCreateBytes(sending: Boolean, file: String, ident: ByteArray,
                                           header: ByteArray, ecm: Boolean, modems: Int): Long

    external fun engineStatus(handle: Long): IntArray
    external fun engineRemoteIdent(handle: Long): String
    external fun engineDrainLog(handle: Long): String
    external fun engineTerminate(handle: Long)
    external fun engineClose(handle: Long)
    external fun lastLog(): String

    // t38_* – Ruf als IFPs
    fun t38Create(sending: Boolean, file: String, ident: String,
                  header: String, ecm: Boolean, modems: Int,
                  version: Int, rateManagement: Int,
                  maxDatagram: Int): Long =
        t38CreateBytes(sending, file, FaxText.kennung(ident), FaxText.kopfzeile(header), ecm,
                       modems, version, rateManagement, maxDatagram)

    /** Siehe [engineCreateBytes]. */
    private external fun t38CreateBytes(sending: Boolean, file: String, ident: ByteArray,
                                        header: ByteArray, ecm: Boolean, modems: Int,
                                        version: Int, rateManagement: Int, maxDatagram: Int): Long
    /**
     * Each IFP is passed in with its sequence number, and t38TakeTx can return null, which the
     * caller must handle.
     */
    external fun t38RxIfp(handle: Long, ifp: ByteArray, seq: Int)
    external fun t38TakeTx(handle: Long): ByteArray?
    external fun t38Tick(handle: Long, samples: Int): Int
    external fun t38Status(handle: Long): IntArray
    external fun t38RemoteIdent(handle: Long): String
    external fun t38DrainLog(handle: Long): String
    external fun t38Terminate(handle: Long)
    external fun t38Close(handle: Long)

    // TIFF-Brücke
    external fun writeBilevelTiff(path: String, bits: ByteArray, width: Int, height: Int,
                                  xDpi: Float, yDpi: Float, append: Boolean): Boolean
    external fun readBilevelPage(path: String, page: Int): ByteArray?
    external fun tiffInfo(path: String): IntArray?

    // Loopback zwischen zwei TIFF-Dateien, ohne Telefonleitung
    external fun loopback(txTiff: String, rxTiff: String, ecm: Boolean,
                          modems: Int, maxSeconds: Int): IntArray

    /** Modem-Bits für den Parameter modems. */
    const val MODEM_V27TER  = 1
    /**
     * The values are single bits, so they combine with or: V27TER, V29 and V17 together give 7.
     */
    const val MODEM_V29     = 2
    const val MODEM_V17     = 4

    /** Ratenverwaltung für T.38: lokales TCF. */
    const val T38_RATE_LOCAL_TCF = 1
    /** Ratenverwaltung für T.38: übertragenes TCF. */
    const val T38_RATE_TRANSFERRED_TCF = 2

    /** Umkehr der Bit-Reihenfolge beim Senden an-/ausstellen. */
    external fun engineSetTxBitReverse(handle: Long, on: Boolean)

    /** Reine Übersetzung Fertigcode → Text, an keinen Ruf gebunden. */
    external fun completionText(code: Int): String
}
